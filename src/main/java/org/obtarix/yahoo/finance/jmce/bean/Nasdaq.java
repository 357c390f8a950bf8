/*
 * A Market subclass named Nasdaq whose code is Code.nas.
 */
package org.obtarix.yahoo.finance.jmce.bean;

public class Nasdaq
    extends Market
{

    public Nasdaq()
    {
        super();
        setName( "Nasdaq" );
    }
    
    @Override
    public Code getCode()
    {
        return Code.nas;
    }
}
