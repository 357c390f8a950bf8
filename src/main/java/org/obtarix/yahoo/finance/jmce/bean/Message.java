/*
 * Accumulates an HTML market summary table as text in one internal buffer, so output keeps the
 * order of the calls. A caller is expected to write the start, then the header, then one row per
 * Market, then the end, and finally read the result with toString; nothing enforces that order.
 * Prices are formatted with grouping and two decimals, and change cells are coloured green or red
 * by sign. A zero last-year price or a NaN year-to-date value is shown as unknown. A throwable's
 * stack trace can also be appended as plain text.
 */
package org.obtarix.yahoo.finance.jmce.bean;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DecimalFormat;

import org.apache.commons.lang.StringEscapeUtils;
import org.obtarix.yahoo.finance.jmce.lang.StringBufferWrapper;

public class Message
{
    private String getStyle( double value )
    {
        // Formats the number with %f so it can reuse the sign check. For example, -3.2 gives
        // "-3.200000" and red. Positive values have no leading plus and NaN gives "NaN", so both
        // fall to the green branch.
        return getStyle( String.format( "%f", value ) );
    }
    
    private String getStyle( String change )
    {
        // Only the first character is inspected. An empty string throws
        // StringIndexOutOfBoundsException, and any leading character other than a minus sign
        // yields green.
        if ( change.charAt( 0 ) == '+' ) {
            return " style=\"text-align:right;font-family:courier;color:green;\" ";
        } else if ( change.charAt( 0 ) == '-' ){
            return " style=\"text-align:right;font-family:courier;color:red;\" ";
        } else {
            return " style=\"text-align:right;font-family:courier;color:green;\" ";
        }
    }

    private StringBufferWrapper sp = new StringBufferWrapper();
    /**
     * Formats with grouping and two decimals, for example 1234.5 as 1,234.50.
     */
    private DecimalFormat dformat = new DecimalFormat( "#,###.00" );
    /**
     * The percent suffix makes DecimalFormat multiply by 100 before formatting.
     */
    private DecimalFormat pformat = new DecimalFormat( "#,###.00%" );

    @Override
    public String toString() {
        return sp.toString();
    }

    public void writeStart()
    {
        sp.appendLine( "<h2>Market Summary</h2>" );
        sp.appendLine( "<a style=\"color:blue; text-decoration:underline; font-weight:bold;\" href=\"http://finance.yahoo.com/\">Go To Yahoo! Finance</a><br /><br />" );
        sp.appendLine( "<table border=\"1\" cellpadding=\"3\">" );
    }

    public void writeEnd()
    {
        sp.appendLine( "</table>" );
    }

    public void writeHeader( int lastYear )
    {
        sp.appendLine( "<tr>" );
        sp.appendLine( "<th>" );
        sp.appendLine( "MARKET" );
        sp.appendLine( "</th>" );

        sp.appendLine( "<th style=\"vertical-align:top;\">" );
        sp.appendLine( "" + lastYear );
        sp.appendLine( "<br />" );
        sp.appendLine( "CLOSING" );
        sp.appendLine( "</th>" );

        sp.appendLine( "<th style=\"vertical-align:top;\">" );
        sp.appendLine( "DAY<br/>CLOSING" );
        sp.appendLine( "</th>" );

        sp.appendLine( "<th style=\"vertical-align:top;\">" );
        sp.appendLine( "DAY<br/>VALUE<br/>CHANGE" );
        sp.appendLine( "</th>" );

        sp.appendLine( "<th style=\"vertical-align:top;\">" );
        sp.appendLine( "DAY<br/>PERCENT<br/>CHANGE" );
        sp.appendLine( "</th>" );
        
        sp.appendLine( "<th style=\"vertical-align:top;\">" );
        sp.appendLine( "YTD<br/>VALUE<br/>CHANGE" );
        sp.appendLine( "</th>" );

        sp.appendLine( "<th style=\"vertical-align:top;\">" );
        sp.appendLine( "YTD<br/>PERCENT<br/>CHANGE" );
        sp.appendLine( "</th>" );

        sp.appendLine( "</tr>" );
    }

    public void writeMarket( Market market )
    {
        sp.appendLine( "<tr>" );

        sp.appendLine( "<td style=\"font-weight:bold;\">" );
        // The name is HTML-escaped, so the S&P label is written as S&amp;P.
        sp.appendLine( StringEscapeUtils.escapeHtml( market.getName() ) );
        sp.appendLine( "</td>" );

        sp.appendLine( "<td style=\"text-align:right;font-family:courier;\">" );
        // A zero last-year price is shown as unknown, matching the NaN that Market returns for the
        // year-to-date change in that case.
        sp.appendLine( market.getPriceAtEndOfLastYear() == 0.0 ? "unknown" : dformat.format( market.getPriceAtEndOfLastYear() ) );
        sp.appendLine( "</td>" );

        sp.appendLine( "<td style=\"text-align:right;font-family:courier;\">" );
        sp.appendLine( dformat.format( market.getPriceAtEndOfDay() ) );
        sp.appendLine( "</td>" );


        sp.appendLine( "<td " + getStyle( market.getPriceChangeSinceYesterday() ) + ">" );
        sp.appendLine( market.getPriceChangeSinceYesterday() );
        sp.appendLine( "</td>" );
 
 
        sp.appendLine( "<td " + getStyle( market.getPercentageChangeSinceYesterday() ) + ">" );
        sp.appendLine( market.getPercentageChangeSinceYesterday() );
        sp.appendLine( "</td>" );


        sp.appendLine( "<td " + getStyle( market.getPriceChangeSinceEndOfLastYear() ) + ">" );
        sp.appendLine( Double.isNaN( market.getPriceChangeSinceEndOfLastYear() ) ? "unknown" : dformat.format( market.getPriceChangeSinceEndOfLastYear() ) );
        sp.appendLine( "</td>" );


        sp.appendLine( "<td " + getStyle( market.getPercentageChangeSinceEndOfLastYear() ) + ">" );
        // Divided by 100 because pformat multiplies by 100 again: 12.5 becomes 0.125 and prints as
        // 12.50%.
        sp.appendLine( Double.isNaN( market.getPercentageChangeSinceEndOfLastYear() ) ? "unknown" : pformat.format( market.getPercentageChangeSinceEndOfLastYear() / 100d ) );
        sp.appendLine( "</td>" );


        sp.appendLine( "</tr>" );
    }

    public void setThrowable( Throwable t )
    {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter( sw );
        t.printStackTrace( pw );
        // Flushed before reading so the whole trace is in the StringWriter when it is appended.
        pw.flush();
        sp.appendLine( sw.toString() );
        pw.close();
    }
    
}
