/*
 * Pairs a ticker string with an integer open interest count, both fixed at construction.
 */
package org.obtarix.yahoo.finance.jmce.bean;

public class Future
{
    private String ticker;
    private int openInterest;
    public Future( String ticker, int openInterest )
    {
        this.ticker = ticker;
        this.openInterest = openInterest;
    }
    public String getTicker()
    {
        return ticker;
    }
    public int getOpenInterest()
    {
        return openInterest;
    }
   
}
