/*
 * Reads and writes daily closing prices for a market, keyed by market code and day, over JDBC
 * through the connection and statement helpers of AbstractHandlerBySql. Each of the five public
 * readers logs its entry and passes a fixed Market.Code to getDayEndPriceForMarket. That method
 * runs one parameterized query and hands the ResultSet to getBean, which builds at most one
 * DayEndPrice. The writer setDayEndPriceForMarket replaces the price for a market and day by
 * deleting any matching rows and inserting one new row in a single transaction. The writer needs
 * the CalendarHandler and the PrimaryKeyHandler set first, because it takes the row timestamps and
 * the new id from them.
 */
package org.obtarix.yahoo.finance.jmce.handler;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Calendar;

import org.apache.log4j.Logger;
import org.obtarix.yahoo.finance.jmce.bean.DayEndPrice;
import org.obtarix.yahoo.finance.jmce.bean.Market;

public class DayEndPriceHandlerBySql extends AbstractHandlerBySql implements DayEndPriceHandler {

    private static final Logger log = Logger.getLogger(DayEndPriceHandlerBySql.class);
    
    /**
     * Supplies the current time that the writer stores as created_on and updated_on; it must be
     * set before setDayEndPriceForMarket is called.
     */
    public CalendarHandler calendarHandler;

    /**
     * Supplies the id of each row inserted by setDayEndPriceForMarket; only the writer uses it.
     */
    private PrimaryKeyHandler primaryKeyHandler;
    
    public CalendarHandler getCalendarHandler() {
        return calendarHandler;
    }

    public void setCalendarHandler(CalendarHandler calendarHandler) {
        this.calendarHandler = calendarHandler;
    }

    public PrimaryKeyHandler getPrimaryKeyHandler() {
        return primaryKeyHandler;
    }

    public void setPrimaryKeyHandler(PrimaryKeyHandler primaryKeyHandler) {
        this.primaryKeyHandler = primaryKeyHandler;
    }

    @Override
    public DayEndPrice getDayEndPriceForGold(Calendar day) {
        if (log.isInfoEnabled()){ log.info( String.format("ENTER getDayEndPriceForGold(%s)",day) ); }
        // The market is chosen only by this constant; the gold, oil, S&P 500, Nasdaq and Dow
        // readers differ in nothing else.
        return getDayEndPriceForMarket(day, Market.Code.gc);
    }

    @Override
    public DayEndPrice getDayEndPriceForOil(Calendar day) {
        if (log.isInfoEnabled()){ log.info( String.format("ENTER getDayEndPriceForOil(%s)",day) ); }
        return getDayEndPriceForMarket(day, Market.Code.cl);
    }

    @Override
    public DayEndPrice getDayEndPriceForStandardAndPoors500(Calendar day) {
        if (log.isInfoEnabled()){ log.info( String.format("ENTER getDayEndPriceForStandardAndPoors500(%s)",day) ); }
        return getDayEndPriceForMarket(day, Market.Code.sp);
    }

    @Override
    public DayEndPrice getDayEndPriceForNasdaq(Calendar day) {
        if (log.isInfoEnabled()){ log.info( String.format("ENTER getDayEndPriceForNasdaq(%s)",day) ); }
        return getDayEndPriceForMarket(day, Market.Code.nas);
    }

    @Override
    public DayEndPrice getDayEndPriceForDow(Calendar day) {
        if (log.isInfoEnabled()){ log.info( String.format("ENTER getDayEndPriceForDow(%s)",day) ); }
        return getDayEndPriceForMarket(day, Market.Code.dow);
    }
    
    /**
     * Looks up the price stored for one market on one day and returns null when no row matches.
     * The market is matched through a subquery on markets.code, bound to marketCode.toString(),
     * and the join to markets is there to return its id as market_id. Only the first row is read,
     * so if several rows share the market and day, the others are ignored.
     */
    private DayEndPrice getDayEndPriceForMarket(Calendar day, Market.Code marketCode) {
        if (log.isInfoEnabled()){ log.info( String.format("ENTER getDayEndPriceForMarket(%s,%s)",day, marketCode ) ); }
        StringBuilder sp = new StringBuilder();
        sp.append( String.format( " select "));
        sp.append( String.format( "\t\tdep.id, dep.created_on, dep.updated_on, m.id as market_id, dep.day, dep.price ")); 
        sp.append( String.format( " from "));
        sp.append( String.format( "   day_end_prices dep "));
        sp.append( String.format( " , markets m "));
        sp.append( String.format( " where ")); 
        sp.append( String.format( "\t\tdep.market_ptr=m.id ")); 
        sp.append( String.format( "\t\tand ")); 
        sp.append( String.format( "\t\tdep.market_ptr=(select id from markets where code=?) ")); 
        sp.append( String.format( "\t\tand ")); 
        sp.append( String.format( "\t\tdep.day = ? ")); 
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        DayEndPrice bean = null;
        try{
            conn = this.getConnection();
            stmt = this.prepareStatement(conn, sp.toString());
            this.setString(stmt, 1, marketCode.toString() );
            // Only the Date taken from the Calendar is bound, through the same setDate helper that
            // the writer uses for the day column.
            this.setDate(stmt, 2, day.getTime());
            rs = executeQuery(stmt);
            bean = getBean(rs);
        }
        finally{
            // Runs on success and on failure, so the connection, statement and result set are
            // released even when the query or getBean throws.
            this.close(conn, stmt, rs);
        }
        return bean;
    }
    
    
    /**
     * Builds a bean from the first row, moving the cursor by one, and returns null for an empty
     * result. Every failure, such as a missing column or a null timestamp reaching getTime(), is
     * rethrown as a RuntimeException with the cause kept.
     */
    private DayEndPrice getBean( ResultSet rs ){
        if (log.isInfoEnabled()){ log.info( String.format("ENTER getBean()" ) ); }
        DayEndPrice bean = null;
        try{
            if ( !rs.next() ){
                if (log.isInfoEnabled()){ log.info(String.format("ResultSet is empty!")); }
            }
            else{
                if (log.isInfoEnabled()){ log.info(String.format("ResultSet has record so building bean")); }
    
                // id in string format
                String id = rs.getString("id"); 
                if (log.isInfoEnabled()){ log.info(String.format("id=\"%s\"", id)); }
    
                // created_on in java Calendar format
                Calendar createdOn = Calendar.getInstance();
                // Each timestamp is copied into a fresh Calendar in the default time zone and
                // locale, keeping the same instant in milliseconds.
                createdOn.setTimeInMillis( rs.getTimestamp("created_on" ).getTime() );
                if (log.isInfoEnabled()){ log.info(String.format("createdOn=\"%s\"", createdOn.toString())); }
    
                // updated_on in java Calendar format
                Calendar updatedOn = Calendar.getInstance();
                updatedOn.setTimeInMillis( rs.getTimestamp("updated_on" ).getTime() );
                if (log.isInfoEnabled()){ log.info(String.format("updatedOn=\"%s\"", updatedOn.toString())); }
                
                // market id
                String marketId = rs.getString("market_id");
                if (log.isInfoEnabled()){ log.info(String.format("marketId=\"%s\"", marketId)); }
    
                // day in java Calendar format
                Calendar day = Calendar.getInstance();
                // The day column is read as a timestamp, so the Calendar carries a time of day as
                // well as the date.
                day.setTimeInMillis( rs.getTimestamp("day" ).getTime() );
                if (log.isInfoEnabled()){ log.info(String.format("day=\"%s\"", day.toString())); }
    
                // price
                BigDecimal price = rs.getBigDecimal("price" );
                if (log.isInfoEnabled()){ log.info(String.format("price=\"%f\"", price.doubleValue())); }
    
                // build the object
                bean = new DayEndPrice(id, createdOn, updatedOn, marketId, day, price);
                if (log.isInfoEnabled()){ log.info(String.format("Returning =\"%s\" with id=\"%s\"", bean.getClass().getSimpleName(), bean.getId() )); }
                
            }
        }
        catch(Throwable t){
            throw new RuntimeException( "Problem getting DayEndPrice bean", t);
        }
        return bean;
    }

    /**
     * Replaces the stored price for a market and day: it deletes every row for that pair, inserts
     * one row, and commits both together. For example, storing 1234.5 for Market.Code.gc on a day
     * that already has two rows leaves exactly one row, with price 1234.5, after the commit.
     * Failures are rethrown as RuntimeException.
     */
    @Override
    public void setDayEndPriceForMarket(double price, Calendar day, Market.Code marketCode) {
        if (log.isInfoEnabled()){ log.info( String.format("ENTER setDayEndPriceForMarket(%f,%s,%s)",price,day, marketCode ) ); }
        Connection conn = null;
        PreparedStatement stmt = null;
        
        if (log.isInfoEnabled()){ log.info( String.format("Getting DB Connection")); }
        try{
            conn = getConnection();
            conn.setAutoCommit(false); //delete and insert must both succeed, so use a transaction
        }
        catch(Throwable t){
            // Releases whatever was opened before the failure; no statement exists yet, so stmt is
            // still null here.
            this.close( conn, stmt, null);
            throw new RuntimeException("Unable to get a DB connection", t);
        }

        if (log.isInfoEnabled()){ log.info( String.format("Building DELETE String")); }
        StringBuilder sp = new StringBuilder();
        sp.append( String.format( " delete from day_end_prices " ));
        sp.append( String.format( " where " )); 
        sp.append( String.format( "   market_ptr=(select id from markets where code=?) " ));
        sp.append( String.format( " and " ));
        sp.append( String.format( "   day=? " ));
        
        if (log.isInfoEnabled()){ log.info( String.format("Attempting to DELETE...")); }
        try{
            stmt = prepareStatement( conn, sp.toString() );
            
            // code
            if (log.isInfoEnabled()){ log.info( String.format("market_ptr=\"%s\"", marketCode.toString() )); }
            setString(stmt, 1, marketCode.toString() );

            // day
            if (log.isInfoEnabled()){ log.info( String.format("day=\"%s\"", day.getTime().toString() )); }
            setDate( stmt, 2, day.getTime() );
            
            // update the database
            int updated = executeUpdate(stmt);
            // A count of zero is the normal case for a day with no earlier price; the count is
            // only logged.
            if (log.isInfoEnabled()){ log.info(String.format("Deleted %d rows",updated )); }
            
            //close stmt 
            stmt.close();
            // Cleared so that a failure before the insert statement is prepared does not pass the
            // already closed delete statement to close again.
            stmt=null;
        }
        catch(Throwable t){
            this.close(conn, stmt, null);
            throw new RuntimeException( "Problem deleting from day_end_prices ", t);
        }
        
        if (log.isInfoEnabled()){ log.info( String.format("Building INSERT String")); }
        sp.setLength(0);
        sp.append( String.format( " insert into day_end_prices " ));
        sp.append( String.format( " (id, created_on, updated_on, market_ptr, day, price) "));
        sp.append( String.format( " values " )); 
        // The market pointer is resolved by the same code subquery the delete used, so the new row
        // refers to the market whose row was just cleared.
        sp.append( String.format( " (?, ?, ?, (select id from markets where code=?), ?, ?) " ));
        
        if (log.isInfoEnabled()){ log.info( String.format("Attempting to INSERT...")); }
        try{
            stmt = prepareStatement( conn, sp.toString() );
            // Parameter positions advance with idx, so the set calls must stay in the column order
            // of the INSERT.
            int idx = 1;
    
            // One timestamp serves both created_on and updated_on, so a new row starts with the
            // two equal.
            Calendar now = this.getCalendarHandler().getNow();
    
            // id
            String id = this.getPrimaryKeyHandler().getPrimaryKey();
                if (log.isInfoEnabled()){ log.info( String.format("id=\"%s\"", id )); }
                setString(stmt, idx++, id );
            
            // created on and updated on
            if (log.isInfoEnabled()){ log.info( String.format("created_on=\"%s\"", now.toString() )); }
            setTimestamp( stmt, idx++, now );
            if (log.isInfoEnabled()){ log.info( String.format("updated_on=\"%s\"", now.toString() )); }
            setTimestamp( stmt, idx++, now );
    
            // market code
            if (log.isInfoEnabled()){ log.info( String.format("'market code'=\"%s\"", marketCode.toString() )); }
            setString(stmt, idx++, marketCode.toString() );
    
            // day
            if (log.isInfoEnabled()){ log.info( String.format("day=\"%s\"", day.toString() )); }
            setDate( stmt, idx++, day.getTime() );
    
            // price
            if (log.isInfoEnabled()){ log.info( String.format("price=\"%f\"", price )); }
            // The price is bound as a double, while getBean reads it back as a BigDecimal.
            setDouble( stmt, idx++, price );
            
            // update the database
            int updated = executeUpdate(stmt);
            if (log.isInfoEnabled()){ log.info(String.format("Inserted %d rows",updated )); }
            
            // Until this commit the delete and the insert are uncommitted together; the rollback
            // below undoes both.
            conn.commit();
        }
        catch(Throwable e){
            // A rollback failure is only logged, so the exception thrown still carries the
            // original insert error as its cause.
            try{
                conn.rollback();
            }
            catch(Throwable rollbackException){
                log.warn("Unable to rollback transaction",rollbackException);
            }
            throw new RuntimeException(e.getMessage(), e);
        }
        finally{
            // The connection is released after both commit and rollback; the statement here is the
            // insert statement, or null if it was never prepared.
            this.close(conn, stmt, null);
        }
    }

}
