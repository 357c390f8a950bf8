/*
 * Runs tag lookup on HTML set directly, with no download. The ids are searched in sequence, each
 * inside the tag found for the one before. A change figure loses its arrow image and parentheses,
 * and an id that is not found gives an empty string.
 */
package org.obtarix.yahoo.finance.jmce.net;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HtmlPageContentsTest {

    private static HtmlPageContents page(String html) {
        HtmlPageContents page = new HtmlPageContents();
        page.setPageContentsAsHtml(html);
        return page;
    }

    @Test
    public void idsAreFollowedInOrder() {
        HtmlPageContents page = page("<span id=\"price\">1.00</span><div id=\"summary\"><b id=\"price\">2.00</b></div>");
        assertEquals("1.00", page.getContentsOfTagByIds("price"));
        // Searching for price alone finds the first one, 1.00; going through summary first reaches
        // the nested 2.00.
        assertEquals("2.00", page.getContentsOfTagByIds("summary", "price"));
    }

    @Test
    public void theArrowAndParenthesesAreTakenOffTheFigure() {
        HtmlPageContents page = page("<span id=\"change\"><img src=\"down.gif\" alt=\"Down\"> (0.58%)</span>");
        assertEquals("0.58%", page.getContentsOfTagByIds("change"));
    }

    @Test
    public void aMissingIdGivesNothing() {
        assertEquals("", page("<span id=\"price\">1.00</span>").getContentsOfTagByIds("summary", "price"));
    }
}
