/*
 * Records one futures contract's expiry: its ticker, description, contract month and year, and
 * last trading date, plus a record id and creation and update timestamps. Every field is set once
 * in the constructor.
 */
package org.obtarix.yahoo.finance.jmce.bean;

import java.util.Calendar;
import java.util.Date;

public class FuturesExpirations
{

    private String id;
    private Calendar createdOn;
    private Calendar updatedOn;
    private String tickerSymbol;
    private String contractDescription;
    /**
     * The contract month is kept as a single character rather than a month number, so callers must
     * compare it in that character form.
     */
    private char contractMonth;
    private int contractYear;
    /**
     * Stored as java.util.Date while the audit timestamps are Calendar objects, so callers that
     * mix them need to convert between the two.
     */
    private Date lastTradingDate;

    public FuturesExpirations( String id, Calendar createdOn, Calendar updatedOn,
            String tickerSymbol, String contractDescription,
            char contractMonth, int contractYear, Date lastTradingDate )
    {
        this.id = id;
        this.createdOn = createdOn;
        this.updatedOn = updatedOn;
        this.tickerSymbol = tickerSymbol;
        this.contractDescription = contractDescription;
        this.contractMonth = contractMonth;
        this.contractYear = contractYear;
        this.lastTradingDate = lastTradingDate;
    }

    public String getId()
    {
        return this.id;
    }

    public Calendar getCreatedOn()
    {
        return this.createdOn;
    }

    public Calendar getUpdatedOn()
    {
        return this.updatedOn;
    }

    public String getTickerSymbol()
    {
        return this.tickerSymbol;
    }

    public String getContractDescription()
    {
        return this.contractDescription;
    }

    public char getContractMonth()
    {
        return this.contractMonth;
    }

    public int getContractYear()
    {
        return this.contractYear;
    }

    /**
     * Returns the stored Date object itself, so a caller that mutates it changes this record's
     * value too.
     */
    public Date getLastTradingDate()
    {
        return this.lastTradingDate;
    }

}
