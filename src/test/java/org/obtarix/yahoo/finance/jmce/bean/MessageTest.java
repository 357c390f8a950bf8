/*
 * Checks the HTML row that Message writes for a Dow bean. Without a close for last year the year
 * cells read unknown; with one, the change since then appears in points and in percent.
 */
package org.obtarix.yahoo.finance.jmce.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MessageTest {

    private static String row(double lastYear) {
        Dow dow = new Dow();
        dow.setPriceAtEndOfDay(110);
        dow.setPriceAtEndOfLastYear(lastYear);
        dow.setPriceChangeSinceYesterday("-5.00");
        dow.setPercentageChangeSinceYesterday("-0.45%");
        Message message = new Message();
        message.writeMarket(dow);
        return message.toString();
    }

    @Test
    public void withoutLastYearsCloseTheYearCellsAreUnknown() {
        String row = row(0);
        // split with a limit of -1 keeps trailing empty pieces, so the number of pieces minus one
        // is the number of occurrences of unknown.
        assertEquals(3, row.split("unknown", -1).length - 1);
        assertTrue(row, row.contains("color:red;\" >\n-5.00\n"));
    }

    @Test
    public void theChangeSinceLastYearIsInPercent() {
        String row = row(100);
        // From 100 to 110 the change is 10.00 points, and 10 / 100 gives 10.00%.
        assertTrue(row, row.contains("\n100.00\n") && row.contains("\n10.00\n") && row.contains("10.00%\n"));
    }
}
