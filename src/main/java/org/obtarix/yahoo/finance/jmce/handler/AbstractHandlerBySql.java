/*
 * Turns each JDBC step of the SQL handlers into a call that throws a RuntimeException instead of a
 * SQLException, keeping the SQLException as its cause. A subclass gets a Connection from the
 * injected DataSource, prepares a statement, binds its parameters by 1-based index, runs it, and
 * then passes the connection, statement and result set to close. The DataSource must be set before
 * getConnection is called, or that call fails with a NullPointerException.
 */
package org.obtarix.yahoo.finance.jmce.handler;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;

import javax.sql.DataSource;

/**
 * Base of the handlers that read and write the database. Every SQLException leaves these
 * helpers as a RuntimeException.
 */
public abstract class AbstractHandlerBySql {

    /**
     * Injected through the setter, and read on every call to getConnection.
     */
    private DataSource dataSource;

    public DataSource getDataSource() {
        return dataSource;
    }

    public void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    protected Connection getConnection() {
        try {
            return getDataSource().getConnection();
        } catch (SQLException e) {
            // The message names the step that failed, and the SQLException stays reachable as the
            // cause.
            throw new RuntimeException("Unable to get a DB connection", e);
        }
    }

    protected PreparedStatement prepareStatement(Connection conn, String sql) {
        try {
            return conn.prepareStatement(sql);
        } catch (SQLException e) {
            throw new RuntimeException(String.format("Problem preparing \"%s\"", sql), e);
        }
    }

    protected void setString(PreparedStatement stmt, int idx, String value) {
        try {
            stmt.setString(idx, value);
        } catch (SQLException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    protected void setInt(PreparedStatement stmt, int idx, int value) {
        try {
            stmt.setInt(idx, value);
        } catch (SQLException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    protected void setDouble(PreparedStatement stmt, int idx, double value) {
        try {
            stmt.setDouble(idx, value);
        } catch (SQLException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    /**
     * Binds the day of the given instant, without its time.
     */
    protected void setDate(PreparedStatement stmt, int idx, Date value) {
        try {
            // Built from the instant's millisecond count. A null value throws a
            // NullPointerException here, which passes through unwrapped because the catch only
            // takes SQLException.
            stmt.setDate(idx, new java.sql.Date(value.getTime()));
        } catch (SQLException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    protected void setTimestamp(PreparedStatement stmt, int idx, Calendar value) {
        try {
            // Keeps the Calendar's whole instant, time of day included, unlike setDate.
            stmt.setTimestamp(idx, new Timestamp(value.getTimeInMillis()));
        } catch (SQLException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    protected ResultSet executeQuery(PreparedStatement stmt) {
        try {
            // The ResultSet belongs to the caller, who must hand it to close together with its
            // statement and connection.
            return stmt.executeQuery();
        } catch (SQLException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    protected int executeUpdate(PreparedStatement stmt) {
        try {
            // Returns the row count that the driver reports for the statement.
            return stmt.executeUpdate();
        } catch (SQLException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    /**
     * Closes whatever is not null, the connection last, and that even when an earlier close
     * fails.
     */
    protected void close(Connection conn, Statement stmt, ResultSet rs) {
        try {
            // The nested finally blocks run every close even when an earlier one throws. If
            // several of them throw, the exception from the last finally block replaces the one
            // before it, so a failing connection close is the one that gets wrapped.
            try {
                if (rs != null) { rs.close(); }
            } finally {
                try {
                    if (stmt != null) { stmt.close(); }
                } finally {
                    if (conn != null) { conn.close(); }
                }
            }
        } catch (SQLException e) {
            throw new RuntimeException("Problem closing DB resources", e);
        }
    }

}
