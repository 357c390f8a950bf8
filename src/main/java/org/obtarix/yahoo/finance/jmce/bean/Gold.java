/*
 * A Market subclass named Gold whose code is Code.gc.
 */
package org.obtarix.yahoo.finance.jmce.bean;

public class Gold
    extends Market
{
    public Gold()
    {
        super();
        setName( "Gold" );
    }
    
    @Override
    public Code getCode()
    {
        return Code.gc;
    }
}
