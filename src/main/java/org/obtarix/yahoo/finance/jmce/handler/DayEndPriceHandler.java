package org.obtarix.yahoo.finance.jmce.handler;

import java.util.Calendar;

import org.obtarix.yahoo.finance.jmce.bean.DayEndPrice;
import org.obtarix.yahoo.finance.jmce.bean.Market;

/**
 * Manages the closing price of each market for each day.
 */
public interface DayEndPriceHandler {

    /**
     * Each getter returns the price stored for that market and day, or <code>null</code>.
     */
    public DayEndPrice getDayEndPriceForDow(Calendar day);

    public DayEndPrice getDayEndPriceForNasdaq(Calendar day);

    public DayEndPrice getDayEndPriceForStandardAndPoors500(Calendar day);

    public DayEndPrice getDayEndPriceForOil(Calendar day);

    public DayEndPrice getDayEndPriceForGold(Calendar day);

    /**
     * Stores the price for the given market and day, replacing any stored before.
     */
    public void setDayEndPriceForMarket(double price, Calendar day, Market.Code marketCode);

}
