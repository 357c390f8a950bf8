/*
 * Holds one market's closing price for a whole year, keyed by an int year, with its record id and
 * its creation and update timestamps; only the market id can change after construction.
 */
package org.obtarix.yahoo.finance.jmce.bean;

import java.math.BigDecimal;
import java.util.Calendar;

public class YearEndPrice
{
    private String id;
    private String marketId;
    private int year;
    private BigDecimal price;
    private Calendar createdOn;
    private Calendar updatedOn;

    /**
     * Takes id, timestamps, market id, year and price in that order, so the int year sits between
     * the market id and the price.
     */
    public YearEndPrice ( String id,
                          Calendar createdOn,
                          Calendar updatedOn,
                          String marketId,
                          int year,
                          BigDecimal price )
    {
        this.id = id;
        this.createdOn = createdOn;
        this.updatedOn = updatedOn;
        this.marketId = marketId;
        this.year = year;
        this.price = price;
    }
    public String getId()
    {
        return id;
    }
    public int getYear()
    {
        return year;
    }
    public BigDecimal getPrice()
    {
        return price;
    }
    public Calendar getCreatedOn()
    {
        return createdOn;
    }
    public Calendar getUpdatedOn()
    {
        return updatedOn;
    }
    public String getMarketId()
    {
        return marketId;
    }
    public void setMarketId( String marketId )
    {
        this.marketId = marketId;
    }
}
