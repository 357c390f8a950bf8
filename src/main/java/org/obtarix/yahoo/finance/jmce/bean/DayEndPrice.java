/*
 * Holds one market's closing price for a single day, together with its record id and its creation
 * and update timestamps; only the market id can be changed after construction.
 */
package org.obtarix.yahoo.finance.jmce.bean;

import java.math.BigDecimal;
import java.util.Calendar;

public class DayEndPrice
{
    private String id;
    private String marketId;
    private Calendar day;
    private BigDecimal price;
    private Calendar createdOn;
    private Calendar updatedOn;

    /**
     * Arguments come in the order id, timestamps, market id, day, price, which differs from the
     * field declaration order, so positional callers must follow this signature.
     */
    public DayEndPrice ( String id,
                         Calendar createdOn,
                         Calendar updatedOn,
                         String marketId,
                         Calendar day,
                         BigDecimal price )
    {
        this.id = id;
        this.createdOn = createdOn;
        this.updatedOn = updatedOn;
        this.marketId = marketId;
        this.day = day;
        this.price = price;
    }
    public String getId()
    {
        return id;
    }
    public Calendar getDay()
    {
        return day;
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
