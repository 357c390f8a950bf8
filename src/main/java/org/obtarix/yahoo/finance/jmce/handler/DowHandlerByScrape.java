/*
 * Builds a Dow bean for a page id by scraping the current value, change and percentage change from
 * a fetched HTML page, then adds last year's closing price from the year-end price handler. The
 * two change strings stay text with a prefix from getMarketDown, while the current value is parsed
 * into a double. Any failure along the way is logged as fatal and rethrown as a RuntimeException.
 */
package org.obtarix.yahoo.finance.jmce.handler;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Locale;

import org.apache.log4j.Logger;
import org.obtarix.yahoo.finance.jmce.bean.Dow;
import org.obtarix.yahoo.finance.jmce.bean.YearEndPrice;
import org.obtarix.yahoo.finance.jmce.net.HtmlPageContents;

public class DowHandlerByScrape extends AbstractHandlerByScrape implements DowHandler {

    private static final Logger log = Logger.getLogger(DowHandlerByScrape.class);

    /* (non-Javadoc)
     * @see org.obtarix.yahoo.finance.jmce.handler.DowHandler#getById(java.lang.String)
     */
    @Override
    public Dow getById(String id) {
        if (log.isInfoEnabled()){ log.info( String.format("ENTER getById(%s)",id) ); }
        try{
            HtmlPageContents pageContents = this.getHtmlPageContents(id);
            
    
            // Each value is found by the id of the quote summary container and then the id of the
            // element inside it.
            String value     = pageContents.getContentsOfTagByIds( "yfi_rt_quote_summary_rt_top", "yfs_l10_^dji");
            String valueChange       = pageContents.getContentsOfTagByIds( "yfi_rt_quote_summary_rt_top", "yfs_c10_^dji");
            String percentageChange  = pageContents.getContentsOfTagByIds( "yfi_rt_quote_summary_rt_top", "yfs_p20_^dji");
    
            // The same getMarketDown prefix goes before both change strings, so the two always
            // carry the same sign text.
            valueChange = String.format("%s%s",getMarketDown(pageContents),valueChange);
            percentageChange = String.format("%s%s",getMarketDown(pageContents),percentageChange);
            
            // now create the dow object
            if (log.isInfoEnabled()){ log.info( String.format("Create Dow bean and set data")); }
            Dow dow = new Dow();
            // Parsed with the page's US number format, whatever the default locale. For example,
            // "12,345.67" gives 12345.67. A ParseException ends up in the RuntimeException below.
            dow.setPriceAtEndOfDay(DecimalFormat.getNumberInstance(Locale.US).parse(value).doubleValue());
            dow.setPriceChangeSinceYesterday(valueChange);
            dow.setPercentageChangeSinceYesterday(percentageChange);
            
            //get the yearly goods
            YearEndPrice yearEndPrice = getYearEndPriceHandler().getYearEndPriceForDow( Calendar.getInstance().get(Calendar.YEAR) - 1);
            if (log.isInfoEnabled()){ log.info( String.format("Year end price \"%s\"", yearEndPrice)); }
            // A null result leaves the end-of-last-year price unset instead of failing the whole
            // lookup.
            if ( yearEndPrice!=null ){
                dow.setPriceAtEndOfLastYear(yearEndPrice.getPrice().doubleValue());
            }
    
            return dow;
        }
        catch(Throwable t){
            log.fatal("Couldn't get dow by id",t);
            throw new RuntimeException(t);
        }
    }

}
