package org.obtarix.yahoo.finance.jmce.handler;

import org.obtarix.yahoo.finance.jmce.bean.Market;
import org.obtarix.yahoo.finance.jmce.bean.YearEndPrice;

/**
 * This represents the class that is going to manage the year end values for 
 * the various markets.
 */
public interface YearEndPriceHandler {
	
	/**
	 * Get the year end {@link YearEndPrice} for the Dow
	 * 
	 * @param year The year to get
	 * 
	 * @return The {@link YearEndPrice} for the given year or <code>null</code>
	 */
	public YearEndPrice getYearEndPriceForDow(int year);

	/**
	 * Get the year end {@link YearEndPrice} for the Nasdaq
	 * 
	 * @param year The year to get
	 * 
	 * @return The {@link YearEndPrice} for the given year or <code>null</code>
	 */
	public YearEndPrice getYearEndPriceForNasdaq(int year);
	
	/**
	 * Get the year end {@link YearEndPrice} for the Standard and Poors 500
	 * 
	 * @param year The year to get
	 * 
	 * @return The {@link YearEndPrice} for the given year or <code>null</code>
	 */
	public YearEndPrice getYearEndPriceForStandardAndPoors500(int year);
	
	/**
	 * Get the year end {@link YearEndPrice} for oil
	 * 
	 * @param year The year to get
	 * 
	 * @return The {@link YearEndPrice} for the given year or <code>null</code>
	 */
	public YearEndPrice getYearEndPriceForOil(int year);

	/**
	 * Get the year end {@link YearEndPrice} for gold
	 * 
	 * @param year The year to get
	 * 
	 * @return The {@link YearEndPrice} for the given year or <code>null</code>
	 */
	public YearEndPrice getYearEndPriceForGold(int year);

	/**
	 * Set the price for the given {@link Market.Code}
	 * 
	 * @param price The year end price
	 * @param year The year the price belongs to
	 * @param code The market the price belongs to
	 */
	public void setYearEndPriceForMarket(double price, int year, Market.Code code);
	
}
