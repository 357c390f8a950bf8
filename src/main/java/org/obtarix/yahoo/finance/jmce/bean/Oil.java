/*
 * A Market subclass named Oil whose code is Code.cl.
 */
package org.obtarix.yahoo.finance.jmce.bean;

public class Oil
    extends Market
{

    public Oil()
    {
        super();
        setName( "Oil" );
    }
    
    @Override
    public Code getCode()
    {
        return Code.cl;
    }
}
