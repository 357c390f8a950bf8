/*
 * Starts Main with the arguments a user would pass, then checks the database rows and the
 * delivered mail. The --nojmce argument runs the job at once, no argument schedules it with
 * Quartz, and any other argument does neither. Prices come from the market file that
 * JmceTestSupport serves, and where the date matters, useClock swaps in a clock fixed by clockOn.
 */
package org.obtarix.yahoo.finance.jmce.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import javax.mail.internet.MimeMessage;

import org.junit.Test;
import org.obtarix.yahoo.finance.jmce.JmceTestSupport;
import org.obtarix.yahoo.finance.jmce.bean.BeanFactory;
import org.obtarix.yahoo.finance.jmce.bean.Market;
import org.obtarix.yahoo.finance.jmce.handler.CalendarHandlerByJava;
import org.obtarix.yahoo.finance.jmce.handler.DayEndPriceHandler;
import org.quartz.CronTrigger;
import org.quartz.Scheduler;
import org.quartz.impl.StdSchedulerFactory;

import com.icegreen.greenmail.util.GreenMailUtil;

/**
 * One test for each job in shared/JOBS.md, started as a user starts it.
 */
public class JobsTest extends JmceTestSupport {

    /**
     * Each to, cc and bcc address from the sample rows; the admin is left out.
     */
    private static final String[] SUMMARY_RECIPIENTS = { "ann@example.com", "bob@example.com", "cy@example.com", "di@example.com" };

    /**
     * Counts the rows stored for the database's current date.
     */
    private static final String TODAY_ROWS = "select count(*) from day_end_prices where day = current_date";

    @Test
    public void runNowStoresEachCloseOnceAndMailsTheSummary() throws Exception {
        // Run twice. The counts below then show that a second run replaces the day's rows instead
        // of adding to them, while each run still sends its own summary.
        Main.main(new String[] { "--nojmce" });
        Main.main(new String[] { "--nojmce" });

        assertEquals(5, count(TODAY_ROWS));
        assertEquals(5, count("select count(distinct market_ptr) from day_end_prices where day = current_date"));
        assertEquals(1, count(TODAY_ROWS + " and price = ? and market_ptr = (select id from markets where code = ?)", new BigDecimal("1203.40"), "gc"));
        for (String recipient : SUMMARY_RECIPIENTS) {
            MimeMessage[] received = inbox(recipient);
            // Two runs give two summaries per recipient.
            assertEquals(recipient, 2, received.length);
            assertEquals("Daily Market Summary for " + new SimpleDateFormat("MM/dd").format(new Date()), received[0].getSubject());
            // Strips any display name and the angle brackets, leaving the bare address.
            assertEquals("jmce@example.com", received[0].getFrom()[0].toString().replaceAll(".*<|>", ""));
        }
        // With no failure, the admin receives nothing.
        assertEquals(0, inbox("admin@example.com").length);

        // The Dow closes at 17,776.12 against last year's 17,823.07, so its change since then is
        // 17776.12 - 17823.07 = -46.95.
        String body = GreenMailUtil.getBody(inbox("di@example.com")[0]);
        // the Dow's figures, going up, and its change since last year's close
        assertTrue(body, body.contains("17,823.07") && body.contains("17,776.12") && body.contains("+12.34") && body.contains("+0.07%") && body.contains("-46.95"));
        // the Nasdaq going down, with no close stored for last year
        assertTrue(body, body.contains("-27.63") && body.contains("-0.58%") && body.contains("unknown"));
        // GCG7 has the greatest open interest; oil's contract is the one in futures_expirations
        assertTrue(body, body.contains("Gold (gcg17.cmx)") && body.contains("1,203.40"));
        // clf27.nym comes from the F 2027 row in sampleData: the ticker, then the month letter,
        // then the year modulo 100.
        assertTrue(body, body.contains("Oil (clf27.nym)") && body.contains("53.27"));
        // The ampersand appears escaped in the HTML body.
        assertTrue(body, body.contains("S&amp;P") && body.contains("2,058.90"));
    }

    @Test
    public void pricesAreReadInThePagesNumberFormatWhateverTheLocale() throws Exception {
        Locale locale = Locale.getDefault();
        // Under German defaults the comma is the decimal separator, so a locale-dependent parse of
        // 17,776.12 would not give 17776.12. The count below requires all five prices to be stored
        // exactly.
        Locale.setDefault(Locale.GERMANY);
        try {
            Main.main(new String[] { "--nojmce" });
        } finally {
            Locale.setDefault(locale);
        }
        assertEquals(5, count(TODAY_ROWS + " and price in (?, ?, ?, ?, ?)", new BigDecimal("17776.12"), new BigDecimal("4736.05"),
            new BigDecimal("2058.90"), new BigDecimal("1203.40"), new BigDecimal("53.27")));
    }

    @Test
    public void noArgumentsSchedulesTheJobOnWeekdaysAtHalfPastThree() throws Exception {
        Main.main(new String[0]);
        Scheduler scheduler = StdSchedulerFactory.getDefaultScheduler();
        try {
            assertTrue(scheduler.isStarted());
            assertEquals(MainJob.class, scheduler.getJobDetail("MainJob", null).getJobClass());
            CronTrigger trigger = (CronTrigger) scheduler.getTriggersOfJob("MainJob", null)[0];
            // Quartz cron fields: second 0, minute 30, hour 15, any day of the month, every month,
            // Monday to Friday.
            assertEquals("0 30 15 ? * MON-FRI", trigger.getCronExpression());
        } finally {
            // Shut down so that the scheduler's threads do not outlive the test.
            scheduler.shutdown();
        }
    }

    @Test
    public void yearEndCloseIsStoredOnTheLastDayOfTheYearOnly() throws Exception {
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        // clockOn keeps the real year, so the rows written on the 31st carry thisYear.
        useClock(clockOn(Calendar.DECEMBER, 30));
        Main.main(new String[] { "--nojmce" });
        assertEquals(0, count("select count(*) from year_end_prices where year = ?", thisYear));

        useClock(clockOn(Calendar.DECEMBER, 31));
        Main.main(new String[] { "--nojmce" });
        // One year-end row per market, and the Dow's row holds that day's close.
        assertEquals(5, count("select count(*) from year_end_prices where year = ?", thisYear));
        assertEquals(1, count("select count(*) from year_end_prices where year = ? and price = ? and market_ptr = (select id from markets where code = ?)",
            thisYear, new BigDecimal("17776.12"), "dow"));
    }

    @Test
    public void aFailingStepMailsTheStackTraceToTheAdminOnly() throws Exception {
        List<String> lines = Files.readAllLines(marketsFile);
        // Removing every ^gspc line makes the fetch of that quote fail, which sends the run down
        // its error path.
        Files.write(marketsFile, lines.stream().filter(line -> !line.contains("^gspc")).collect(Collectors.toList()));

        Main.main(new String[] { "--nojmce" });

        MimeMessage[] received = mail.getReceivedMessages();
        // Only the error mail is sent, so no summary goes out when a step fails.
        assertEquals(1, received.length);
        assertEquals(1, inbox("admin@example.com").length);
        assertEquals("Yahoo! Finance JMCE Scrapper Error on " + new SimpleDateFormat("MM/dd").format(new Date()), received[0].getSubject());
        String body = GreenMailUtil.getBody(received[0]);
        assertTrue(body, body.contains("FileNotFoundException: http://finance.yahoo.com/q?s=^gspc") && body.contains("at org.obtarix.yahoo.finance.jmce."));
    }

    @Test
    public void anotherArgumentStoresAndMailsNothing() throws Exception {
        Main.main(new String[] { "other" });
        assertEquals(0, count("select count(*) from day_end_prices"));
        assertEquals(0, mail.getReceivedMessages().length);
    }

    @Test
    public void eachMarketReadsBackItsLatestCloseOfTheDay() throws Exception {
        DayEndPriceHandler handler = BeanFactory.getDayEndPriceHandler();
        Calendar today = Calendar.getInstance();
        for (Market.Code code : Market.Code.values()) {
            // The second store for the same day and market replaces the first, so each getter
            // reads 10 plus the code's ordinal.
            handler.setDayEndPriceForMarket(1, today, code);
            handler.setDayEndPriceForMarket(10 + code.ordinal(), today, code);
        }
        // The expected values 10 to 14 assume the Market.Code order dow, S&P 500, Nasdaq, oil,
        // gold.
        assertEquals(10, handler.getDayEndPriceForDow(today).getPrice().intValue());
        assertEquals(11, handler.getDayEndPriceForStandardAndPoors500(today).getPrice().intValue());
        assertEquals(12, handler.getDayEndPriceForNasdaq(today).getPrice().intValue());
        assertEquals(13, handler.getDayEndPriceForOil(today).getPrice().intValue());
        assertEquals(14, handler.getDayEndPriceForGold(today).getPrice().intValue());

        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // Nothing was stored for yesterday, so the getter gives null.
        assertNull(handler.getDayEndPriceForDow(yesterday));
    }

    private static CalendarHandlerByJava clockOn(int month, int day) {
        // Sets only the month and the day, keeping the real year and time, so getThisYear and
        // getLastYear still answer this year and last year.
        return new CalendarHandlerByJava() {
            @Override
            public Calendar getNow() {
                Calendar now = Calendar.getInstance();
                now.set(Calendar.MONTH, month);
                now.set(Calendar.DAY_OF_MONTH, day);
                return now;
            }
        };
    }
}
