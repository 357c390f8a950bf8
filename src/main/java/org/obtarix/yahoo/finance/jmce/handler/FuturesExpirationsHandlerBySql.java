/*
 * Finds the next crude oil futures expiration that has not yet passed, from the
 * futures_expirations table. getForCrudeOil takes the current time from the CalendarHandler
 * through getNow and pairs it with the cl market code. getFuturesExpirations then runs the query,
 * and getBean maps at most one row. The CalendarHandler must be set before getForCrudeOil is
 * called.
 */
package org.obtarix.yahoo.finance.jmce.handler;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Calendar;
import java.util.Date;

import org.apache.log4j.Logger;
import org.obtarix.yahoo.finance.jmce.bean.FuturesExpirations;
import org.obtarix.yahoo.finance.jmce.bean.Market;

public class FuturesExpirationsHandlerBySql extends AbstractHandlerBySql implements FuturesExpirationsHandler {

    private static final Logger log = Logger.getLogger(FuturesExpirationsHandlerBySql.class);

    /**
     * Source of the current time; it must be set through setCalendarHandler before getNow or
     * getForCrudeOil is used.
     */
    private CalendarHandler calendarHandler;
    
    @Override
    public FuturesExpirations getForCrudeOil() {
        if (log.isInfoEnabled()){ log.info( String.format("ENTER getForCrudeOil()") ); }
        Date now = getNow();
        Market.Code tickerSymbol = Market.Code.cl;
        return getFuturesExpirations( now, tickerSymbol);
    }

    /**
     * Converts the handler's Calendar to a Date, which drops its time zone, for binding as the
     * cut-off.
     */
    public Date getNow(){
        return this.getCalendarHandler().getNow().getTime();
    }
    
    /**
     * Returns the expiration with the earliest last_trading_day not before now for the given
     * market, or null if none remain. The ascending order with limit 1 picks that single row. A
     * row whose last trading day equals the bound day still qualifies, because the test is >=.
     */
    private FuturesExpirations getFuturesExpirations( Date now, Market.Code tickerSymbol ){
        if (log.isInfoEnabled()){ log.info( String.format("ENTER getFuturesExpirations(%s,%s)",now,tickerSymbol) ); }
        StringBuilder sp = new StringBuilder();
        sp.append( String.format( " select " ));
        // ticker_symbol comes from markets.code through the join, not from futures_expirations
        // itself.
        sp.append( String.format( "\t\tfe.id, fe.created_on, fe.updated_on, m.code as ticker_symbol, contract_description, contract_month, contract_year, last_trading_day "));
        sp.append( String.format( " from "));
        sp.append( String.format( "   futures_expirations fe "));
        sp.append( String.format( "   , markets           m "));
        sp.append( String.format( " where "));
        sp.append( String.format( "       fe.market_ptr=m.id "));
        sp.append( String.format( "\t\tand "));
        sp.append( String.format( "\t\tfe.market_ptr = (select id from markets where code = ?) "));
        sp.append( String.format( "\t\tand "));
        sp.append( String.format( "\t\tfe.last_trading_day >= ? "));
        sp.append( String.format( " order by "));
        sp.append( String.format( "\t\tfe.last_trading_day asc "));
        sp.append( String.format( " limit 1 "));

        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        FuturesExpirations bean = null;
        try{
            conn = this.getConnection();
            stmt = this.prepareStatement(conn, sp.toString());
            this.setString(stmt, 1, tickerSymbol.toString() );
            this.setDate(stmt, 2, now );
            rs = executeQuery(stmt);
            bean = getBean(rs);
        }
        finally{
            this.close(conn, stmt, rs);
        }
        return bean;
    }
    
    /**
     * Maps the single row allowed by limit 1 and leaves bean null on an empty result. Timestamps
     * become Calendars, contract_month keeps only its first character, and last_trading_day stays
     * a java.sql.Date. A null or empty contract_month, or any other failure, surfaces as a
     * RuntimeException.
     */
    private FuturesExpirations getBean( ResultSet rs ){
        if (log.isInfoEnabled()){ log.info( String.format("Enter getBean(..)" ) ); }
        FuturesExpirations bean = null;
        try{
            if ( !rs.next() ){
                if (log.isInfoEnabled()){ log.info(String.format("ResultSet is empty!")); }
            }
            else{
                if (log.isInfoEnabled()){ log.info(String.format("ResultSet has records, building bean")); }
                
                // id
                String id = rs.getString("id");
                
                // created on
                Calendar createdOn = Calendar.getInstance();
                createdOn.setTimeInMillis( rs.getTimestamp("created_on" ).getTime() );
        
                // updated on
                Calendar updatedOn = Calendar.getInstance();
                updatedOn.setTimeInMillis( rs.getTimestamp("updated_on" ).getTime() );
                
                // ticker symbol
                String tickerSymbol = rs.getString("ticker_symbol");
                
                // contract description
                String contractDescription = rs.getString("contract_description");

                // contract month
                char contractMonth = rs.getString("contract_month").charAt(0);
                
                // contract year
                int contractYear = rs.getInt("contract_year");
                
                // last trading day
                Date lastTradingDay = rs.getDate("last_trading_day");
        
                //now build bean
                bean = new FuturesExpirations(id, createdOn, updatedOn, tickerSymbol, contractDescription, contractMonth, contractYear, lastTradingDay);
                if (log.isInfoEnabled()){ log.info( String.format("Built bean=\"%s\" with id=\"%s\"", bean.getClass().getSimpleName(), bean.getId() )); }
                
            }
        }
        catch( Throwable t ){
            throw new RuntimeException( "Problem getting FuturesExpirations bean", t);
        }
        return bean;
    }

    
    
    
    public CalendarHandler getCalendarHandler() {
        return calendarHandler;
    }

    public void setCalendarHandler(CalendarHandler calendarHandler) {
        this.calendarHandler = calendarHandler;
    }

}
