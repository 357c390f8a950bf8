/*
 * Prepares, once per test class and again before each test, everything the program reads from
 * outside itself. The class-level step loads the database keys into system properties, starts
 * FinanceStandIn on a temporary market file, and points the JVM's http proxy at that server.
 * Before each test, sampleData restores the market file, resets BeanFactory to the machine clock,
 * and rebuilds the database rows, so every test starts from the same state. The helpers sql,
 * count, address and crudeOilContract each open their own connection from those same properties.
 */
package org.obtarix.yahoo.finance.jmce;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.time.LocalDate;
import java.util.Calendar;
import java.util.Properties;
import java.util.UUID;

import javax.mail.internet.MimeMessage;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.obtarix.yahoo.finance.jmce.bean.BeanFactory;
import org.obtarix.yahoo.finance.jmce.handler.CalendarHandlerByJava;

import com.icegreen.greenmail.junit.GreenMailRule;
import com.icegreen.greenmail.store.StoredMessage;
import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.ServerSetup;

import standin.FinanceStandIn;

/**
 * The program's surroundings for a test: its test database with sample rows, a real SMTP server
 * on 127.0.0.1:25, and the finance stand-in as the JVM's HTTP proxy, serving a copy of
 * stubs/markets.txt that a test may change.
 */
public abstract class JmceTestSupport {

    /**
     * Prefix of the system properties holding the database url, user and pass that connect reads.
     */
    private static final String PROPERTY = "org.obtarix.yahoo.finance.jmce.property.";

    /**
     * Kept so that stopStandIn can close the server after the class's last test.
     */
    private static ServerSocket standIn;

    /**
     * The file the proxy serves. A test may rewrite it, and sampleData copies the original back
     * before the next test.
     */
    protected static Path marketsFile;

    /**
     * As a JUnit rule, GreenMail starts the SMTP server before each test and stops it afterwards,
     * so received mail never carries over from one test to the next.
     */
    @Rule
    public final GreenMailRule mail = new GreenMailRule(new ServerSetup(25, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));

    @BeforeClass
    public static void startStandIn() throws Exception {
        // Stops Quartz from making its update check when a test starts the scheduler.
        System.setProperty("org.terracotta.quartz.skipUpdateCheck", "true");
        // The connection keys, as MainJob copies them before the program's first query.
        Properties props = new Properties();
        // If the resource is not on the test classpath, the stream is null and load throws a
        // NullPointerException.
        try (InputStream in = JmceTestSupport.class.getResourceAsStream("/ferris-yahoo-finance-jmce-private.properties")) {
            props.load(in);
        }
        // Copied into system properties so that both the program and connect find the database
        // keys in the same place.
        props.forEach((key, value) -> System.setProperty((String) key, (String) value));
        marketsFile = Files.createTempFile("markets", ".txt");
        standIn = FinanceStandIn.start(marketsFile, 0);
        // From here on, plain http requests made through the JVM's default proxy settings reach
        // the local server, whose port is read back from the socket.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(standIn.getLocalPort()));
    }

    @AfterClass
    public static void stopStandIn() throws Exception {
        standIn.close();
    }

    @Before
    public void sampleData() throws Exception {
        // Undoes any edit that an earlier test made to the served file.
        Files.copy(Path.of("stubs/markets.txt"), marketsFile, StandardCopyOption.REPLACE_EXISTING);
        // Drops any handlers that an earlier test built around a fixed clock.
        useClock(new CalendarHandlerByJava());
        // Only these four tables are emptied. The markets rows stay, because the inserts below
        // look up market ids by code.
        for (String table : new String[] { "day_end_prices", "year_end_prices", "futures_expirations", "email_addresses" }) {
            sql("delete from " + table);
        }
        // Exactly one row each for admin, from and reply, which the single-address lookups
        // require, and two rows for to.
        address("admin", "admin@example.com");
        address("from", "jmce@example.com");
        address("reply", "desk@example.com");
        address("to", "ann@example.com");
        address("to", "bob@example.com");
        address("cc", "cy@example.com");
        address("bcc", "di@example.com");
        // The last trading day is 400 days ahead, so this F 2027 row stays the next crude oil
        // contract whatever today's date is.
        crudeOilContract('F', 2027, LocalDate.now().plusDays(400));
        // Last year's close is stored for the Dow only, so the other markets have no change since
        // last year.
        int lastYear = Calendar.getInstance().get(Calendar.YEAR) - 1;
        sql("insert into year_end_prices (id, created_on, updated_on, market_ptr, year, price) values (?, now(), now(), (select id from markets where code = ?), ?, ?)",
            UUID.randomUUID().toString(), "dow", lastYear, new BigDecimal("17823.07"));
    }

    /**
     * The mails delivered to one address, bcc included.
     */
    protected MimeMessage[] inbox(String address) throws Exception {
        // An address that has received nothing has no GreenMail user, hence the empty array.
        GreenMailUser user = mail.getUserManager().getUserByEmail(address);
        if (user == null) {
            return new MimeMessage[0];
        }
        return mail.getManagers().getImapHostManager().getInbox(user).getMessages().stream().map(StoredMessage::getMimeMessage).toArray(MimeMessage[]::new);
    }

    protected static void address(String type, String address) throws Exception {
        sql("insert into email_addresses (id, created_on, updated_on, type, address, name) values (?, now(), now(), ?, ?, ?)",
            UUID.randomUUID().toString(), type, address, type + " name");
    }

    protected static void crudeOilContract(char month, int year, LocalDate lastTradingDay) throws Exception {
        sql("insert into futures_expirations (id, created_on, updated_on, market_ptr, contract_description, contract_month, contract_year, last_trading_day)"
            + " values (?, now(), now(), (select id from markets where code = ?), ?, ?, ?, ?)",
            UUID.randomUUID().toString(), "cl", "Crude Oil", String.valueOf(month), year, lastTradingDay);
    }

    protected static void sql(String statement, Object... params) throws Exception {
        try (Connection conn = connect(); PreparedStatement stmt = conn.prepareStatement(statement)) {
            bind(stmt, params);
            stmt.execute();
        }
    }

    /**
     * Reads the first column of the first row, so the query must return at least one row, as a
     * count(*) query always does.
     */
    protected static int count(String query, Object... params) throws Exception {
        try (Connection conn = connect(); PreparedStatement stmt = conn.prepareStatement(query)) {
            bind(stmt, params);
            try (ResultSet rs = stmt.executeQuery()) {
                rs.next();
                return rs.getInt(1);
            }
        }
    }

    /**
     * JDBC parameters start at 1. setObject leaves the SQL type of each value, such as LocalDate
     * or BigDecimal, to the driver.
     */
    private static void bind(PreparedStatement stmt, Object... params) throws Exception {
        for (int i = 0; i < params.length; i++) {
            stmt.setObject(i + 1, params[i]);
        }
    }

    private static Connection connect() throws Exception {
        return DriverManager.getConnection(System.getProperty(PROPERTY + "url"), System.getProperty(PROPERTY + "user"), System.getProperty(PROPERTY + "pass"));
    }

    /**
     * Lets BeanFactory build its handlers anew around the given clock; the connection pool stays.
     */
    protected static void useClock(CalendarHandlerByJava clock) throws Exception {
        // Every static field of BeanFactory except dataSource is reset by reflection:
        // calendarHandler is given the clock and the others become null, while the connection pool
        // is kept.
        for (Field field : BeanFactory.class.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) && !field.getName().equals("dataSource")) {
                field.setAccessible(true);
                field.set(null, field.getName().equals("calendarHandler") ? clock : null);
            }
        }
    }
}
