/*
 * A Market subclass named Dow whose code is Code.dow.
 */
package org.obtarix.yahoo.finance.jmce.bean;

public class Dow
    extends Market
{

    public Dow()
    {
        super();
        setName( "Dow" );
    }
    
    @Override
    public Code getCode()
    {
        return Code.dow;
    }
}
