package org.obtarix.yahoo.finance.jmce.handler;

import java.text.DecimalFormat;
import java.util.Locale;

import org.apache.log4j.Logger;
import org.obtarix.yahoo.finance.jmce.bean.FuturesExpirations;
import org.obtarix.yahoo.finance.jmce.bean.Oil;
import org.obtarix.yahoo.finance.jmce.bean.YearEndPrice;
import org.obtarix.yahoo.finance.jmce.net.HtmlPageContents;

/**
 * This is the concrete implementation of the {@link CrudeOilHandler}
 * and scrapes the quote page of the next contract to expire, which
 * the {@link FuturesExpirationsHandler} gives.
 */
public class CrudeOilHandlerByScrape 
	extends AbstractHandlerByScrape 
	implements CrudeOilHandler {

	private static final Logger log = Logger.getLogger(CrudeOilHandlerByScrape.class);

	private CalendarHandler calendarHandler;

	private FuturesExpirationsHandler futuresExpirationsHandler;

	/* (non-Javadoc)
	 * @see org.obtarix.yahoo.finance.jmce.handler.CrudeOilHandler#getByCurrentContract()
	 */
	@Override
	public Oil getByCurrentContract() {
		if ( log.isInfoEnabled() ) {
			log.info(String.format("ENTER getByCurrentContract()"));
		}
		try {
			// With no upcoming contract stored this is null, and the call fails as a
			// RuntimeException.
			FuturesExpirations contract = getFuturesExpirationsHandler().getForCrudeOil();
			// Ticker symbol, month letter and two-digit year, so "cl", 'F' and 2027 become
			// "clf27.nym".
			String yahooTickerSymbol = String.format("%s%s%02d.nym", contract.getTickerSymbol(), contract.getContractMonth(), contract.getContractYear() % 100).toLowerCase();

			HtmlPageContents pageContents = getHtmlPageContents(String.format("http://finance.yahoo.com/q?s=%s", yahooTickerSymbol));
			String value = pageContents.getContentsOfTagByIds(String.format("yfs_l10_%s", yahooTickerSymbol));
			String valueChange = pageContents.getContentsOfTagByIds(String.format("yfs_c10_%s", yahooTickerSymbol));
			String percentageChange = pageContents.getContentsOfTagByIds(String.format("yfs_p20_%s", yahooTickerSymbol));
			valueChange = String.format("%s%s", getMarketDown(pageContents), valueChange);
			percentageChange = String.format("%s%s", getMarketDown(pageContents), percentageChange);

			if ( log.isInfoEnabled() ) {
				log.info(String.format("Create Oil bean and set data"));
			}
			Oil bean = new Oil();
			bean.setName(String.format("%s (%s)", bean.getName(), yahooTickerSymbol));
			bean.setPriceAtEndOfDay(DecimalFormat.getNumberInstance(Locale.US).parse(value).doubleValue());
			bean.setPriceChangeSinceYesterday(valueChange);
			bean.setPercentageChangeSinceYesterday(percentageChange);

			YearEndPrice yearEndPrice = getYearEndPriceHandler().getYearEndPriceForOil(getCalendarHandler().getLastYear());
			if ( log.isInfoEnabled() ) {
				log.info(String.format("Year end price \"%s\"", yearEndPrice));
			}
			if ( yearEndPrice != null ) {
				bean.setPriceAtEndOfLastYear(yearEndPrice.getPrice().doubleValue());
			}

			return bean;
		} catch ( Throwable t ) {
			log.fatal("Couldn't get oil by current contract", t);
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
	 * @return the futuresExpirationsHandler
	 */
	public FuturesExpirationsHandler getFuturesExpirationsHandler() {
		return futuresExpirationsHandler;
	}

	/**
	 * @param futuresExpirationsHandler the futuresExpirationsHandler to set
	 */
	public void setFuturesExpirationsHandler(FuturesExpirationsHandler futuresExpirationsHandler) {
		this.futuresExpirationsHandler = futuresExpirationsHandler;
	}

}
