/*
 * Checks which crude oil contract getForCrudeOil picks from futures_expirations, and that it gives
 * null when none is left.
 */
package org.obtarix.yahoo.finance.jmce.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.time.LocalDate;

import org.junit.Test;
import org.obtarix.yahoo.finance.jmce.JmceTestSupport;
import org.obtarix.yahoo.finance.jmce.bean.BeanFactory;

public class FuturesExpirationsHandlerBySqlTest extends JmceTestSupport {

    @Test
    public void theNearestContractNotYetExpiredIsNext() throws Exception {
        sql("delete from futures_expirations");
        // The rows go in out of order. G expired yesterday and H trades until today, so H wins
        // over J and K, whose last days come later.
        crudeOilContract('J', 2027, LocalDate.now().plusDays(60));
        crudeOilContract('G', 2027, LocalDate.now().minusDays(1));
        crudeOilContract('H', 2027, LocalDate.now());
        crudeOilContract('K', 2027, LocalDate.now().plusDays(90));
        assertEquals('H', BeanFactory.getFuturesExpirationsHandler().getForCrudeOil().getContractMonth());

        // Deleting every contract still tradable today leaves only the expired G, so the lookup
        // gives null.
        sql("delete from futures_expirations where last_trading_day >= ?", LocalDate.now());
        assertNull(BeanFactory.getFuturesExpirationsHandler().getForCrudeOil());
    }
}
