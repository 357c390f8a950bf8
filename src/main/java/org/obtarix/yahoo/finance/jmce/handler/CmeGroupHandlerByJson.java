/*
 * Downloads the gold futures quotes as JSON from a fixed URL, walks its "quotes" array, and
 * returns the entry with the highest openInterest as a Future. The org.json library throws if the
 * body is not an object holding that array, or if a quote lacks quoteCode or an integer
 * openInterest.
 */
package org.obtarix.yahoo.finance.jmce.handler;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONObject;
import org.obtarix.yahoo.finance.jmce.bean.Future;
import org.obtarix.yahoo.finance.jmce.net.HtmlPageContents;

/**
 * Reads the CME Group's gold futures quotes as JSON.
 */
public class CmeGroupHandlerByJson implements CmeGroupHandler {

    private static final Logger log = Logger.getLogger(CmeGroupHandlerByJson.class);

    private static final String GOLD_QUOTES_URL = "http://www.cmegroup.com/CmeWS/mvc/Quotes/Future/437/G";

    @Override
    public Future getGreatestOpenInterestFutureForGold() {
        if (log.isInfoEnabled()){ log.info( String.format("ENTER getGreatestOpenInterestFutureForGold()") ); }
        String json = new HtmlPageContents(GOLD_QUOTES_URL).getPageContentsAsHtml();
        JSONArray quotes = new JSONObject(json).getJSONArray("quotes");
        Future greatest = null;
        for (int i = 0; i < quotes.length(); i++) {
            JSONObject quote = quotes.getJSONObject(i);
            Future future = new Future(quote.getString("quoteCode"), quote.getInt("openInterest"));
            // The strict greater-than keeps the first of several equal values: with open interests
            // 5, 9 and 9, the second quote wins. An empty array leaves null, and null is returned.
            if (greatest == null || future.getOpenInterest() > greatest.getOpenInterest()) {
                greatest = future;
            }
        }
        if (log.isInfoEnabled()){ log.info( String.format("Greatest open interest \"%s\"", greatest == null ? null : greatest.getTicker()) ); }
        return greatest;
    }

}
