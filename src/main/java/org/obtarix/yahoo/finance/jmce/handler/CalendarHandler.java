package org.obtarix.yahoo.finance.jmce.handler;

import java.util.Calendar;

/**
 * Tells the handlers what day and year it is.
 */
public interface CalendarHandler {

    public Calendar getNow();

    public int getThisYear();

    public int getLastYear();

    public boolean isNowTheLastDayOfTheYear();

}
