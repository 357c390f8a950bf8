/*
 * Scrapes the S&P 500 quote from a page and returns it as a StandardAndPoors500 bean. The page is
 * fetched through the inherited scraping helpers, and the last price and the change texts are read
 * from tags keyed on the ^gspc symbol. Last year's closing price is added from the year-end price
 * handler when one is stored.
 */
package org.obtarix.yahoo.finance.jmce.handler;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Locale;

import org.apache.log4j.Logger;
import org.obtarix.yahoo.finance.jmce.bean.StandardAndPoors500;
import org.obtarix.yahoo.finance.jmce.bean.YearEndPrice;
import org.obtarix.yahoo.finance.jmce.net.HtmlPageContents;

/**
 * This is the concrete implementation of {@link StandardAndPoors500Handler}
 * and uses the {@link AbstractHandlerByScrape} screen scraping capabilities
 * to retrieve the Standard and Poors 500 data from a given website.
 */
public class StandardAndPoors500HandlerByScrape 
	extends AbstractHandlerByScrape 
	implements StandardAndPoors500Handler {
	
	/**
	 * The {@link Logger} for this class
	 */
	private static final Logger log = Logger.getLogger(StandardAndPoors500HandlerByScrape.class);
	
	@Override
	public StandardAndPoors500 getById(String id) {
		if ( log.isInfoEnabled() ) {
			log.info(String.format("ENTER getById(%s)", id));
		}
		try {
			// The id is the address handed to getHtmlPageContents, not a symbol; the tag ids below
			// are fixed to ^gspc.
			HtmlPageContents pageContents = getHtmlPageContents(id);
			String value = pageContents.getContentsOfTagByIds("yfs_l10_^gspc");
			String valueChange = pageContents.getContentsOfTagByIds("yfs_l10_^gspc", "yfs_c10_^gspc");
			String percentageChange = pageContents.getContentsOfTagByIds("yfs_l10_^gspc", "yfs_p20_^gspc");
			// getMarketDown is called once for each string, and its result is placed in front of
			// each change text.
			valueChange = String.format("%s%s", getMarketDown(pageContents), valueChange);
			percentageChange = String.format("%s%s", getMarketDown(pageContents), percentageChange);

			if ( log.isInfoEnabled() ) {
				log.info(String.format("Create StandardAndPoors500 bean and set data"));
			}
			StandardAndPoors500 bean = new StandardAndPoors500();
			// Parsing uses the page's US number format, whatever the default locale.
			bean.setPriceAtEndOfDay(DecimalFormat.getNumberInstance(Locale.US).parse(value).doubleValue());
			bean.setPriceChangeSinceYesterday(valueChange);
			bean.setPercentageChangeSinceYesterday(percentageChange);
			
			// Last year is the current calendar year minus one, read from the default-zone clock
			// rather than from a CalendarHandler.
			YearEndPrice yearEndPrice = getYearEndPriceHandler().getYearEndPriceForStandardAndPoors500(Calendar.getInstance().get(Calendar.YEAR) - 1);
			if ( log.isInfoEnabled() ) {
				log.info(String.format("Year end price \"%s\"", yearEndPrice));
			}
			// A null result means no row is stored, and the bean's end-of-last-year price is then
			// left unset.
			if ( yearEndPrice != null ) {
				bean.setPriceAtEndOfLastYear(yearEndPrice.getPrice().doubleValue());
			}
			
			return bean;
		} catch ( Throwable t ) {
			// Any Throwable, a ParseException from an unparsable price included, is logged and
			// rethrown wrapped in a RuntimeException.
			log.fatal("Couldn't get S&P500 by id",  t);
			throw new RuntimeException(t);
		}
	}
	
}
