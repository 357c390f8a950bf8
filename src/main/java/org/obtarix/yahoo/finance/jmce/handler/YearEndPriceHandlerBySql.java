package org.obtarix.yahoo.finance.jmce.handler;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Calendar;

import org.apache.log4j.Logger;
import org.obtarix.yahoo.finance.jmce.bean.Market;
import org.obtarix.yahoo.finance.jmce.bean.YearEndPrice;

/**
 * This is the concrete implementation of {@link YearEndPriceHandler}
 * and uses the {@link AbstractHandlerBySql} database retrieval 
 * capabilities to retrieve the {@link YearEndPrice} data from 
 * a given {@link Connection}.
 */
public class YearEndPriceHandlerBySql 
	extends AbstractHandlerBySql 
	implements YearEndPriceHandler {

	/**
	 * The {@link Logger} for the class
	 */
	private static final Logger log = Logger.getLogger(YearEndPriceHandlerBySql.class);
	
	/**
	 * The {@link CalendarHandler} for dealing with {@link Calendar}s
	 */
	public CalendarHandler calendarHandler;
	
	/**
	 * The {@link PrimaryKeyHandler} for dealing with creating primary keys
	 */
	private PrimaryKeyHandler primaryKeyHandler;
	
	/**
	 * @return the calendarHandler
	 */
	public CalendarHandler getCalendarHandler() {
		return calendarHandler;
	}

	/**
	 * @param calendarHandler the calendarHandler to set
	 */
	public void setCalendarHandler(CalendarHandler calendarHandler) {
		this.calendarHandler = calendarHandler;
	}

	/**
	 * @return the primaryKeyHandler
	 */
	public PrimaryKeyHandler getPrimaryKeyHandler() {
		return primaryKeyHandler;
	}

	/**
	 * @param primaryKeyHandler the primaryKeyHandler to set
	 */
	public void setPrimaryKeyHandler(PrimaryKeyHandler primaryKeyHandler) {
		this.primaryKeyHandler = primaryKeyHandler;
	}

	/* (non-Javadoc)
	 * @see org.obtarix.yahoo.finance.jmce.handler.YearEndPriceHandler#getYearEndPriceForGold(int)
	 */
	@Override
	public YearEndPrice getYearEndPriceForGold(int year) {
		if ( log.isInfoEnabled() ) {
			log.info(String.format("ENTER getYearEndPriceForGold(%d)", year));
		}
		// Gold year-end prices are stored under market code gc.
		return getYearEndPriceForMarket(year, Market.Code.gc);
	}

	/* (non-Javadoc)
	 * @see org.obtarix.yahoo.finance.jmce.handler.YearEndPriceHandler#getYearEndPriceForOil(int)
	 */
	@Override
	public YearEndPrice getYearEndPriceForOil(int year) {
		if ( log.isInfoEnabled() ) {
			log.info(String.format("ENTER getYearEndPriceForOil(%d)", year));
		}

		// Oil year-end prices are stored under market code cl.
		return getYearEndPriceForMarket(year, Market.Code.cl);
	}
	
	/* (non-Javadoc)
	 * @see org.obtarix.yahoo.finance.jmce.handler.YearEndPriceHandler#getYearEndPriceForStandardAndPoors500(int)
	 */
	@Override
	public YearEndPrice getYearEndPriceForStandardAndPoors500(int year) {
		if ( log.isInfoEnabled() ) {
			log.info(String.format("ENTER getYearEndPriceForStandardAndPoors500(%d)", year));
		}
		return getYearEndPriceForMarket(year, Market.Code.sp);
	}
	
	/* (non-Javadoc)
	 * @see org.obtarix.yahoo.finance.jmce.handler.YearEndPriceHandler#getYearEndPriceForNasdaq(int)
	 */
	@Override
	public YearEndPrice getYearEndPriceForNasdaq(int year) {
		if ( log.isInfoEnabled() ) {
			log.info(String.format("ENTER getYearEndPriceForNasdaq(%d)", year));
		}
		return getYearEndPriceForMarket(year, Market.Code.nas);
	}

	/* (non-Javadoc)
	 * @see org.obtarix.yahoo.finance.jmce.handler.YearEndPriceHandler#getYearEndPriceForDow(int)
	 */
	@Override
	public YearEndPrice getYearEndPriceForDow(int year) {
		if ( log.isInfoEnabled() ) {
			log.info(String.format("ENTER getYearEndPriceForDow(%d)", year));
		}
		return getYearEndPriceForMarket(year, Market.Code.dow);
	}
	
	
	/**
	 * Look up the stored year end price of the given market.
	 * 
	 * @param year The year to get
	 * @param marketCode The market to get
	 * @return The {@link YearEndPrice} or <code>null</code> if none is stored
	 */
	public YearEndPrice getYearEndPriceForMarket(int year, Market.Code marketCode) {
		if ( log.isInfoEnabled() ) {
			log.info(String.format("ENTER getYearEndPriceForMarket(%d,%s)", year, marketCode));
		}
		
		// The join with markets supplies market_id; the subquery picks the market whose code
		// equals the enum's toString, so an unknown code matches no rows and null is returned.
		StringBuilder sp = new StringBuilder();
		sp.append(String.format(" select "));
		sp.append(String.format("		yep.id, yep.created_on, yep.updated_on, m.id as market_id, yep.year, yep.price "));
		sp.append(String.format(" from "));
		sp.append(String.format("   year_end_prices yep "));
		sp.append(String.format(" , markets m "));
		sp.append(String.format(" where "));
		sp.append(String.format("		yep.market_ptr=m.id "));
		sp.append(String.format("		and "));
		sp.append(String.format("		yep.market_ptr=(select id from markets where code=?) "));
		sp.append(String.format("		and "));
		sp.append(String.format("		yep.year = ? "));

		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		YearEndPrice bean = null;
		
		try {
			
			conn = getConnection();
			stmt = prepareStatement(conn, sp.toString());
			
			// Bindings must follow placeholder order: market code first, then year.
			setString(stmt, 1, marketCode.toString());
			setInt(stmt, 2, year);
			
			rs = executeQuery(stmt);
			
			// Only the first row is read; any further rows for the same market and year are
			// ignored.
			bean = getBean(rs);
			
		} finally {
			// Closed in finally so the connection is released even when the query or bean building
			// throws.
			close(conn, stmt, rs);
		}
		
		return bean;
	}
	
	/**
	 * Build a {@link YearEndPrice} from the first row of the result.
	 * 
	 * @param rs The query result
	 * @return The bean or <code>null</code> if the result is empty
	 */
	private YearEndPrice getBean(ResultSet rs) {
		if ( log.isInfoEnabled() ) {
			log.info(String.format("ENTER getBean()"));
		}
		YearEndPrice bean = null;
		try {
			// An empty result leaves the bean null, which callers treat as no stored price.
			if ( !rs.next() ) {
				if ( log.isInfoEnabled() ) {
					log.info(String.format("ResultSet is empty!"));
				}
			} else {
				if ( log.isInfoEnabled() ) {
					log.info(String.format("ResultSet has record so building bean"));
				}
				
				String id = rs.getString("id");
				Calendar createdOn = Calendar.getInstance();
				// created_on and updated_on must be non-null; a null timestamp throws and surfaces
				// as a RuntimeException.
				createdOn.setTimeInMillis(rs.getTimestamp("created_on").getTime());
				Calendar updatedOn = Calendar.getInstance();
				updatedOn.setTimeInMillis(rs.getTimestamp("updated_on").getTime());
				String marketId = rs.getString("market_id");
				int year = rs.getInt("year");
				// The price is kept as the BigDecimal read from the column.
				BigDecimal price = rs.getBigDecimal("price");
				
				bean = new YearEndPrice(id, createdOn, updatedOn, marketId, year, price);
				if ( log.isInfoEnabled() ) {
					log.info(String.format("Returning Bean=\"%s\" with id=\"%s\"", bean.getClass().getSimpleName(), bean.getId()));
				}
			}
			return bean;
		} catch ( Throwable t ) {
			throw new RuntimeException("Problem getting YearEndPrice bean", t);
		}
	}
	
	/* (non-Javadoc)
	 * @see org.obtarix.yahoo.finance.jmce.handler.YearEndPriceHandler#setYearEndPriceForMarket(double, int, org.obtarix.yahoo.finance.jmce.bean.Market.Code)
	 */
	@Override
	public void setYearEndPriceForMarket(double price, int year, Market.Code marketCode) {
		if ( log.isInfoEnabled() ) {
			log.info(String.format("ENTER setYearEndPriceForMarket(%f, %d,%s)", price, year, marketCode));
		}
		
		// Rows are written only when the calendar handler says today is the last day of the year;
		// on any other day the call only logs.
		boolean lastDayOfYear = getCalendarHandler().isNowTheLastDayOfTheYear();
		if ( !lastDayOfYear ) {
			log.info(String.format("Today is not the last day of the year...NOT saving (%f, %d,%s)", price, year, marketCode));
		} else {
			log.info(String.format("Yey...last day of the year!!!"));
			
			// TODO : Consider duplicate key errors (be sure it does not already exist)
			
			StringBuilder sp = new StringBuilder();
			sp.append(String.format(" insert into year_end_prices "));
			sp.append(String.format(" (id, created_on, updated_on, market_ptr, year, price) "));
			sp.append(String.format(" values "));
			// market_ptr is resolved from the code inside the same statement, so an unknown code
			// gives a NULL market_ptr.
			sp.append(String.format(" (?, ?, ?, (select id from markets where code=?), ?, ?) "));
			
			Connection conn = null;
			PreparedStatement stmt = null;
			try {
				conn = getConnection();
				
				stmt = prepareStatement(conn, sp.toString());
				
				// idx++ binds values in the insert's column order; reordering the columns needs
				// the same reorder here.
				int idx = 1;
				// One "now" is used for created_on and updated_on, so a new row has them equal.
				Calendar now = getCalendarHandler().getNow();
				
				// Each insert gets a fresh key from the primary key handler.
				setString(stmt, idx++, getPrimaryKeyHandler().getPrimaryKey()); // ID
				setTimestamp(stmt, idx++, now); // Created
				setTimestamp(stmt, idx++, now); // Updated
				setString(stmt, idx++, marketCode.toString()); // Market Code
				setInt(stmt, idx++, year); // Year
				// The price is bound as a double, though it is read back as a BigDecimal.
				setDouble(stmt, idx++, price); // Price
				
				int updated = executeUpdate(stmt);
				if ( log.isInfoEnabled() ) {
					log.info(String.format("ExcuteUpdate updated %d rows", updated));
				}
			} finally {
				// No result set is opened for an update, so null is passed.
				close(conn, stmt, null);
			}
		}
	}


}
