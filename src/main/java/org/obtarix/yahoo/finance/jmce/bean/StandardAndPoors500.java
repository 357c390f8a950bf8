/*
 * A Market subclass named S&P whose code is Code.sp; Message escapes the ampersand when it writes
 * the name.
 */
package org.obtarix.yahoo.finance.jmce.bean;

public class StandardAndPoors500
    extends Market
{

    public StandardAndPoors500()
    {
        super();
        setName( "S&P" );
    }
    
    @Override
    public Code getCode()
    {
        return Code.sp;
    }
}
