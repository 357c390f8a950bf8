/*
 * Lazily builds one shared instance of each handler and wires each one's collaborators through
 * setters, so every caller of a getter receives the same object for the life of the class. Getters
 * call one another to satisfy dependencies. The first request for the crude oil handler, for
 * example, also creates the calendar, futures-expirations, year-end price, data source and primary
 * key handlers. The SQL-backed handlers all receive the single pooled DataSource, and most
 * handlers share one CalendarHandler. Getters return interface types, while the fields keep the
 * concrete classes so that their setters can be called.
 */
package org.obtarix.yahoo.finance.jmce.bean;

import javax.sql.DataSource;

import org.apache.commons.dbcp.BasicDataSource;
import org.obtarix.yahoo.finance.jmce.handler.CalendarHandler;
import org.obtarix.yahoo.finance.jmce.handler.CalendarHandlerByJava;
import org.obtarix.yahoo.finance.jmce.handler.CmeGroupHandler;
import org.obtarix.yahoo.finance.jmce.handler.CmeGroupHandlerByJson;
import org.obtarix.yahoo.finance.jmce.handler.CrudeOilHandler;
import org.obtarix.yahoo.finance.jmce.handler.CrudeOilHandlerByScrape;
import org.obtarix.yahoo.finance.jmce.handler.DayEndPriceHandler;
import org.obtarix.yahoo.finance.jmce.handler.DayEndPriceHandlerBySql;
import org.obtarix.yahoo.finance.jmce.handler.DowHandler;
import org.obtarix.yahoo.finance.jmce.handler.DowHandlerByScrape;
import org.obtarix.yahoo.finance.jmce.handler.EmailAddressHandler;
import org.obtarix.yahoo.finance.jmce.handler.EmailAddressHandlerBySql;
import org.obtarix.yahoo.finance.jmce.handler.FuturesExpirationsHandler;
import org.obtarix.yahoo.finance.jmce.handler.FuturesExpirationsHandlerBySql;
import org.obtarix.yahoo.finance.jmce.handler.GoldHandler;
import org.obtarix.yahoo.finance.jmce.handler.GoldHandlerByScrape;
import org.obtarix.yahoo.finance.jmce.handler.MessageHandler;
import org.obtarix.yahoo.finance.jmce.handler.MessageHandlerBySmtp;
import org.obtarix.yahoo.finance.jmce.handler.NasdaqHandler;
import org.obtarix.yahoo.finance.jmce.handler.NasdaqHandlerByScrape;
import org.obtarix.yahoo.finance.jmce.handler.PrimaryKeyHandler;
import org.obtarix.yahoo.finance.jmce.handler.PrimaryKeyHandlerByJava;
import org.obtarix.yahoo.finance.jmce.handler.StandardAndPoors500Handler;
import org.obtarix.yahoo.finance.jmce.handler.StandardAndPoors500HandlerByScrape;
import org.obtarix.yahoo.finance.jmce.handler.YearEndPriceHandler;
import org.obtarix.yahoo.finance.jmce.handler.YearEndPriceHandlerBySql;

public class BeanFactory
{
    /**
     * Each static field starts null and is filled on the first call to its getter. It is never
     * reassigned afterwards, so later configuration changes have no effect on an instance already
     * built.
     */
    private static PrimaryKeyHandlerByJava                        primaryKeyHandler;
    private static DayEndPriceHandlerBySql                        dayEndPriceHandler;
    private static CmeGroupHandlerByJson                          cmeGroupHandler;
    private static BasicDataSource                                dataSource;
    private static YearEndPriceHandlerBySql                       yearEndPriceHandler;
    private static StandardAndPoors500HandlerByScrape             standardAndPoorsHandler;
    private static NasdaqHandlerByScrape                          nasdaqHandler;
    private static GoldHandlerByScrape                            goldHandler;
    private static FuturesExpirationsHandlerBySql                 futuresExpirationsHandler;
    private static DowHandlerByScrape                             dowHandler;
    private static CrudeOilHandlerByScrape                        crudeOilHandler;
    private static CalendarHandlerByJava                          calendarHandler;
    private static EmailAddressHandlerBySql                       emailAddressHandler;
    private static MessageHandlerBySmtp                           messageHandler;

    public static PrimaryKeyHandler getPrimaryKeyHandler()
    {
        if ( primaryKeyHandler == null ) {
            primaryKeyHandler = new PrimaryKeyHandlerByJava();
        }
        return primaryKeyHandler;

    }

    public static DayEndPriceHandler getDayEndPriceHandler()
    {
        if ( dayEndPriceHandler == null ) {
            // The field is assigned before its setters run, so a getter reached during wiring that
            // looped back here would get this partly wired instance. None of the dependency chains
            // in this class contain such a loop.
            dayEndPriceHandler = new DayEndPriceHandlerBySql();
            // Gets the same three collaborators as the year-end price handler, so both price
            // handlers use one connection pool, one calendar and one key generator.
            dayEndPriceHandler.setCalendarHandler( getCalendarHandler() );
            dayEndPriceHandler.setDataSource( getDataSource() );
            dayEndPriceHandler.setPrimaryKeyHandler( getPrimaryKeyHandler() );
        }
        return dayEndPriceHandler;
    }

    public static CmeGroupHandler getCmeGroupHandler()
    {
        if ( cmeGroupHandler == null ) {
            // Created with no collaborators; it is reached directly or through getGoldHandler.
            cmeGroupHandler = new CmeGroupHandlerByJson();
        }
        return cmeGroupHandler;
    }

    public static DataSource getDataSource()
    {
        // The connection settings are read from system properties only on this first call. They
        // must be set before this getter or any SQL-backed handler is first used.
        if ( dataSource == null ) {
            dataSource = new BasicDataSource();
            dataSource.setDriverClassName( "org.postgresql.Driver" );
            dataSource.setUsername( System.getProperty( "org.obtarix.yahoo.finance.jmce.property.user" ) );
            dataSource.setPassword( System.getProperty( "org.obtarix.yahoo.finance.jmce.property.pass" ) );
            dataSource.setUrl( System.getProperty( "org.obtarix.yahoo.finance.jmce.property.url" ) );
            // An initial and maximum active size of one means all SQL handlers share at most one
            // open connection from this pool at a time.
            dataSource.setInitialSize( 1 );
            dataSource.setMaxActive( 1 );
        }
        return dataSource;
    }

    public static YearEndPriceHandler getYearEndPriceHandler()
    {
        if ( yearEndPriceHandler == null ) {
            yearEndPriceHandler = new YearEndPriceHandlerBySql();
            yearEndPriceHandler.setCalendarHandler( getCalendarHandler() );
            yearEndPriceHandler.setDataSource( getDataSource() );
            yearEndPriceHandler.setPrimaryKeyHandler( getPrimaryKeyHandler() );
        }
        return yearEndPriceHandler;
    }

    public static StandardAndPoors500Handler getStandardAndPoors500Handler()
    {
        if ( standardAndPoorsHandler == null ) {
            standardAndPoorsHandler = new StandardAndPoors500HandlerByScrape();
            // The S&P, Nasdaq and Dow handlers depend only on the year-end price handler, which in
            // turn brings in the data source, calendar and primary key handler.
            standardAndPoorsHandler.setYearEndPriceHandler( getYearEndPriceHandler() );
        }
        return standardAndPoorsHandler;
    }

    public static NasdaqHandler getNasdaqHandler()
    {
        if ( nasdaqHandler == null ) {
            nasdaqHandler = new NasdaqHandlerByScrape();
            nasdaqHandler.setYearEndPriceHandler( getYearEndPriceHandler() );
        }
        return nasdaqHandler;
    }

    public static GoldHandler getGoldHandler()
    {
        if ( goldHandler == null ) {
            goldHandler = new GoldHandlerByScrape();
            // Gold additionally needs the CME Group handler, so asking for gold is one of the two
            // paths that create that handler.
            goldHandler.setCalendarHandler( getCalendarHandler() );
            goldHandler.setCmeGroupHandler( getCmeGroupHandler() );
            goldHandler.setYearEndPriceHandler( getYearEndPriceHandler() );
        }
        return goldHandler;
    }

    public static FuturesExpirationsHandler getFuturesExpirationsHandler()
    {
        if ( futuresExpirationsHandler == null ) {
            futuresExpirationsHandler = new FuturesExpirationsHandlerBySql();
            // The crude oil handler receives this same instance through
            // getFuturesExpirationsHandler.
            futuresExpirationsHandler.setDataSource( getDataSource() );
            futuresExpirationsHandler.setCalendarHandler( getCalendarHandler() );
        }
        return futuresExpirationsHandler;
    }

    public static DowHandler getDowHandler()
    {
        if ( dowHandler == null ) {
            dowHandler = new DowHandlerByScrape();
            dowHandler.setYearEndPriceHandler( getYearEndPriceHandler() );
        }
        return dowHandler;
    }

    public static CrudeOilHandler getCrudeOilHandler()
    {
        if ( crudeOilHandler == null ) {
            crudeOilHandler = new CrudeOilHandlerByScrape();
            crudeOilHandler.setCalendarHandler( getCalendarHandler() );
            // Crude oil has the deepest chain here: it pulls in the futures-expirations handler,
            // which needs the data source and calendar, plus the year-end price handler.
            crudeOilHandler.setFuturesExpirationsHandler( getFuturesExpirationsHandler() );
            crudeOilHandler.setYearEndPriceHandler( getYearEndPriceHandler() );
        }
        return crudeOilHandler;
    }

    public static CalendarHandler getCalendarHandler()
    {
        if ( calendarHandler == null ) {
            // Takes no collaborators, so building it never triggers other getters.
            calendarHandler = new CalendarHandlerByJava();
        }
        return calendarHandler;
    }


    /**
     *  Get the email address handler.
     *
     */
    public static EmailAddressHandler getEmailAddressHandler()
    {
        // Only the data source is wired in; the message handler is the one getter here that
        // depends on this handler.
        if ( emailAddressHandler == null ) {
            emailAddressHandler = new EmailAddressHandlerBySql();
            emailAddressHandler.setDataSource( getDataSource() );
        }
        return emailAddressHandler;
    }


    public static MessageHandler getMessageHandler()
    {
        if ( messageHandler == null ) {
            messageHandler = new MessageHandlerBySmtp();
            // The message handler receives the same calendar and email address handler instances
            // that the rest of the factory hands out.
            messageHandler.setCalendarHandler( getCalendarHandler() );
            messageHandler.setEmailAddressHandler( getEmailAddressHandler() );
        }
        return messageHandler;
    }

}
