package org.obtarix.yahoo.finance.jmce.handler;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Locale;

import org.apache.log4j.Logger;
import org.obtarix.yahoo.finance.jmce.bean.Nasdaq;
import org.obtarix.yahoo.finance.jmce.bean.YearEndPrice;
import org.obtarix.yahoo.finance.jmce.net.HtmlPageContents;

/**
 * This is the concrete implementation of {@link NasdaqHandler}
 * and uses the {@link AbstractHandlerByScrape} screen scraping capabilities
 * to retrieve the Nasdaq data from a given website.
 */
public class NasdaqHandlerByScrape 
	extends AbstractHandlerByScrape 
	implements NasdaqHandler {
	
	/**
	 * The {@link Logger} for this class
	 */
	private static final Logger log = Logger.getLogger(NasdaqHandlerByScrape.class);
	
	/* (non-Javadoc)
	 * @see org.obtarix.yahoo.finance.jmce.handler.NasdaqHandler#getById(java.lang.String)
	 */
	@Override
	public Nasdaq getById(String id) {
		if ( log.isInfoEnabled() ) {
			log.info(String.format("ENTER getById(%s)", id));
		}
		try {
			// The id is passed straight through as the page address.
			HtmlPageContents pageContents = getHtmlPageContents(id);

			String value = pageContents.getContentsOfTagByIds("yfs_l10_^ixic");
			String valueChange = pageContents.getContentsOfTagByIds("yfs_c10_^ixic", "yfs_c10_^ixic");
			String percentageChange = pageContents.getContentsOfTagByIds("yfs_p20_^ixic", "yfs_p20_^ixic");
			valueChange = String.format("%s%s", getMarketDown(pageContents), valueChange);
			percentageChange = String.format("%s%s", getMarketDown(pageContents), percentageChange);

			if ( log.isInfoEnabled() ) {
				log.info(String.format("Create Nasdaq bean and set data"));
			}
			Nasdaq bean = new Nasdaq();
			// Parsing uses the page's US number format, whatever the default locale.
			bean.setPriceAtEndOfDay(DecimalFormat.getNumberInstance(Locale.US).parse(value).doubleValue());
			bean.setPriceChangeSinceYesterday(valueChange);
			bean.setPercentageChangeSinceYesterday(percentageChange);
			
			// Last year comes from the system clock, not a CalendarHandler: a run in year Y looks
			// up Y - 1.
			YearEndPrice yearEndPrice = getYearEndPriceHandler().getYearEndPriceForNasdaq(Calendar.getInstance().get(Calendar.YEAR) - 1);
			if ( log.isInfoEnabled() ) {
				log.info(String.format("Year end price \"%s\"", yearEndPrice));
			}
			// With no stored price, the end-of-last-year value keeps the bean's default.
			if ( yearEndPrice != null ) {
				bean.setPriceAtEndOfLastYear(yearEndPrice.getPrice().doubleValue());
			}
			
			return bean;
		} catch ( Throwable t ) {
			// Any failure is logged and rethrown unchecked; no partial bean is returned.
			log.fatal("Couldn't get nasdaq by id",  t);
			throw new RuntimeException(t);
		}
	}
	
}
