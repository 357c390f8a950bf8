package org.obtarix.yahoo.finance.jmce.handler;

import java.text.DecimalFormat;
import java.util.Locale;

import org.apache.log4j.Logger;
import org.obtarix.yahoo.finance.jmce.bean.Future;
import org.obtarix.yahoo.finance.jmce.bean.Gold;
import org.obtarix.yahoo.finance.jmce.bean.YearEndPrice;
import org.obtarix.yahoo.finance.jmce.net.HtmlPageContents;

/**
 * This is the concrete implementation of the {@link GoldHandler}
 * and interacts with a given site using the {@link AbstractHandlerByScrape}
 * infrastructure.
 */
public class GoldHandlerByScrape 
	extends AbstractHandlerByScrape 
	implements GoldHandler {

	/**
	 * The {@link Logger} for this class
	 */
	private static final Logger log = Logger.getLogger(GoldHandlerByScrape.class);
	
	/**
	 * The {@link CalendarHandler} that is used to determine last year
	 */
	private CalendarHandler calendarHandler;
	
	/**
	 * The {@link CmeGroupHandler} that is used to determine contract to use
	 */
	private CmeGroupHandler cmeGroupHandler;
	
	/* (non-Javadoc)
	 * @see org.obtarix.yahoo.finance.jmce.handler.GoldHandler#getByCurrentContract()
	 */
	@Override
	public Gold getByCurrentContract() {
		if ( log.isInfoEnabled() ) {
			log.info(String.format("ENTER getByCurrentContract()"));
		}
		try {
			// The gold contract with the greatest open interest decides which quote page is
			// scraped.
			Future future = getCmeGroupHandler().getGreatestOpenInterestFutureForGold();
			
			// Ticker is split into symbol plus month (first 3 chars) and year digits
			String tickerAndMonth = future.getTicker().substring(0,3);
			// The ticker must have at least 3 characters, or substring throws and the call fails
			// as a RuntimeException.
			String year = future.getTicker().substring(3);
			// A single year digit gets a "1" prefix, so ticker "GCZ5" becomes symbol "gcz15.cmx".
			if ( year.length() == 1 ) {
				year = String.format("1%s", year);
			}
			// The lowercase symbol is both the quote page parameter and the suffix of every
			// element id read below.
			String yahooTickerSymbol = String.format("%s%s.cmx", tickerAndMonth, year).toLowerCase();
			
			HtmlPageContents pageContents = getHtmlPageContents(String.format("http://finance.yahoo.com/q?s=%s", yahooTickerSymbol));
			String value = pageContents.getContentsOfTagByIds(String.format("yfs_l10_%s", yahooTickerSymbol));
			String valueChange = pageContents.getContentsOfTagByIds(String.format("yfs_c10_%s", yahooTickerSymbol));
			String percentageChange = pageContents.getContentsOfTagByIds(String.format("yfs_p20_%s", yahooTickerSymbol));
			// Both change strings get the getMarketDown result prefixed; the price itself is
			// parsed without it.
			valueChange = String.format("%s%s", getMarketDown(pageContents), valueChange);
			percentageChange = String.format("%s%s", getMarketDown(pageContents), percentageChange);

			
			if ( log.isInfoEnabled() ) {
				log.info(String.format("Create Gold bean and set data"));
			}
			Gold bean = new Gold();
			// The symbol is appended to the name the new bean starts with, giving "<name>
			// (gcz15.cmx)".
			bean.setName(String.format("%s (%s)", bean.getName(), yahooTickerSymbol));
			// Parsing uses the page's US number format, so "1,234.50" reads as 1234.5 whatever the
			// default locale.
			bean.setPriceAtEndOfDay(DecimalFormat.getNumberInstance(Locale.US).parse(value).doubleValue());
			bean.setPriceChangeSinceYesterday(valueChange);
			bean.setPercentageChangeSinceYesterday(percentageChange);
			
			YearEndPrice yearEndPrice = getYearEndPriceHandler().getYearEndPriceForGold(getCalendarHandler().getLastYear());
			if ( log.isInfoEnabled() ) {
				log.info(String.format("Year end price \"%s\"", yearEndPrice));
			}
			// With no stored price for last year, the bean keeps its default end-of-last-year
			// value.
			if ( yearEndPrice != null ) {
				bean.setPriceAtEndOfLastYear(yearEndPrice.getPrice().doubleValue());
			}
			
			return bean;
		} catch ( Throwable t ) {
			// Any failure is logged and rethrown unchecked; no partially filled bean is ever
			// returned.
			log.fatal("Couldn't get gold by current contract", t);
			throw new RuntimeException(t);
		}
	}
	
	/**
	 * @return the calendarHandler
	 */
	public CalendarHandler getCalendarHandler() {
		return calendarHandler;
	}

	/**
	 * @param calendarHandler the calendarHandler to set
	 */
	public void setCalendarHandler(CalendarHandler calendarHandler) {
		this.calendarHandler = calendarHandler;
	}

	/**
	 * @return the cmeGroupHandler
	 */
	public CmeGroupHandler getCmeGroupHandler() {
		return cmeGroupHandler;
	}

	/**
	 * @param cmeGroupHandler the cmeGroupHandler to set
	 */
	public void setCmeGroupHandler(CmeGroupHandler cmeGroupHandler) {
		this.cmeGroupHandler = cmeGroupHandler;
	}

	
}
