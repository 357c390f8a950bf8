package org.obtarix.yahoo.finance.jmce.handler;

import org.obtarix.yahoo.finance.jmce.net.HtmlPageContents;

/**
 * Base of the handlers that scrape a quote page. They share the {@link YearEndPriceHandler}
 * that gives last year's close.
 */
public abstract class AbstractHandlerByScrape {

    /**
     * The arrow image that the quote page puts inside a falling change.
     */
    private static final String MARKET_DOWN_MARK = "alt=\"Down\"";

    private YearEndPriceHandler yearEndPriceHandler;

    public YearEndPriceHandler getYearEndPriceHandler() {
        return yearEndPriceHandler;
    }

    public void setYearEndPriceHandler(YearEndPriceHandler yearEndPriceHandler) {
        this.yearEndPriceHandler = yearEndPriceHandler;
    }

    protected HtmlPageContents getHtmlPageContents(String url) {
        return new HtmlPageContents(url);
    }

    /**
     * The sign put before the day changes: "-" where the page marks the market as down, else "+".
     */
    protected String getMarketDown(HtmlPageContents pageContents) {
        return pageContents.contains(MARKET_DOWN_MARK) ? "-" : "+";
    }

}
