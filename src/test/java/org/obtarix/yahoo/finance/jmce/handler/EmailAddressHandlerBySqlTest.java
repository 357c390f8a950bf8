/*
 * Runs the email address lookups against the sample rows. When from or reply is missing, the other
 * is returned in its place. A lookup fails with a RuntimeException when a single-address type has
 * more or fewer than one row, or when no to row exists.
 */
package org.obtarix.yahoo.finance.jmce.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.obtarix.yahoo.finance.jmce.JmceTestSupport;
import org.obtarix.yahoo.finance.jmce.bean.BeanFactory;

public class EmailAddressHandlerBySqlTest extends JmceTestSupport {

    @Test
    public void fromAndReplyStandInForEachOther() throws Exception {
        EmailAddressHandler handler = BeanFactory.getEmailAddressHandler();
        // With the from row gone, getFrom answers with the reply address.
        sql("delete from email_addresses where type = ?", "from");
        assertEquals("desk@example.com", handler.getFrom().getAddress());

        sql("delete from email_addresses where type = ?", "reply");
        // The from row is added back before reply is removed, so getReplyTo falls back to it.
        address("from", "jmce@example.com");
        assertEquals("jmce@example.com", handler.getReplyTo().getAddress());
    }

    @Test
    public void singleAddressesMustBeOneAndToMustExist() throws Exception {
        EmailAddressHandler handler = BeanFactory.getEmailAddressHandler();
        // A second from row makes the type ambiguous.
        address("from", "other@example.com");
        assertFails(handler::getFrom);

        address("admin", "other@example.com");
        assertFails(handler::getAdmin);
        sql("delete from email_addresses where type = ?", "admin");
        assertFails(handler::getAdmin);

        sql("delete from email_addresses where type = ?", "to");
        assertFails(handler::getTo);
    }

    /**
     * Any RuntimeException counts as a pass. The AssertionError that fail throws is an Error, so
     * it escapes the catch and fails the test.
     */
    private static void assertFails(Runnable lookup) {
        try {
            lookup.run();
            fail("expected the lookup to fail");
        } catch (RuntimeException expected) {
            // the rule held
        }
    }
}
