/*
 * Abstract base for each tracked market. It stores end-of-day and last-year closing prices,
 * pre-formatted day-change strings and a display name, and derives the year-to-date change from
 * the two prices. Subclasses set the name in their constructor and supply the Code.
 */
package org.obtarix.yahoo.finance.jmce.bean;

public abstract class Market
{

    public static enum Code
    {
        dow,
        sp,
        nas,
        cl,
        gc
    }

    private double priceAtEndOfDay;
    /**
     * Day changes are kept as strings, unlike the numeric prices, and Message inspects their first
     * character to colour them.
     */
    private String priceChangeSinceYesterday;
    private String percentageChangeSinceYesterday;
    private double priceAtEndOfLastYear;
    private String name;
    public double getPriceAtEndOfDay()
    {
        return priceAtEndOfDay;
    }
    public void setPriceAtEndOfDay( double value )
    {
        this.priceAtEndOfDay = value;
    }
    public String getPriceChangeSinceYesterday()
    {
        return priceChangeSinceYesterday;
    }
    public void setPriceChangeSinceYesterday( String valueChange )
    {
        this.priceChangeSinceYesterday = valueChange;
    }
    public String getPercentageChangeSinceYesterday()
    {
        return percentageChangeSinceYesterday;
    }
    public void setPercentageChangeSinceYesterday( String percentageChange )
    {
        this.percentageChangeSinceYesterday = percentageChange;
    }
    public double getPriceAtEndOfLastYear()
    {
        return priceAtEndOfLastYear;
    }
    public void setPriceAtEndOfLastYear( double value )
    {
        this.priceAtEndOfLastYear = value;
    }
    public double getPriceChangeSinceEndOfLastYear()
    {
        // A zero last-year price is treated as unknown and yields NaN instead of a change. For
        // example, 110 at day end against 100 last year gives 10.
        if ( getPriceAtEndOfLastYear() == 0.0 ) {
            return Double.NaN;
        }
        return getPriceAtEndOfDay() - getPriceAtEndOfLastYear();
    }
    public double getPercentageChangeSinceEndOfLastYear()
    {
        if ( getPriceAtEndOfLastYear() == 0.0 ) {
            return Double.NaN;
        }
        // Continuing the example, 10 / 100 * 100 gives 10.0, which is a percentage and not a
        // fraction.
        return getPriceChangeSinceEndOfLastYear() / getPriceAtEndOfLastYear() * 100d;
    }
    public String getName()
    {
        return name;
    }
    public void setName( String name )
    {
        this.name = name;
    }

    public abstract Code getCode();
}
