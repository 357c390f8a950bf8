/*
 * Answers the CalendarHandler questions from the system clock, in the default time zone. Each call
 * takes a fresh Calendar, so two answers can straddle midnight.
 */
package org.obtarix.yahoo.finance.jmce.handler;

import java.util.Calendar;

/**
 * Reads the machine's clock. Every answer is derived from getNow.
 */
public class CalendarHandlerByJava implements CalendarHandler {

    @Override
    public Calendar getNow() {
        return Calendar.getInstance();
    }

    @Override
    public int getThisYear() {
        return getNow().get(Calendar.YEAR);
    }

    @Override
    public int getLastYear() {
        return getThisYear() - 1;
    }

    @Override
    public boolean isNowTheLastDayOfTheYear() {
        Calendar now = getNow();
        // Calendar months count from zero, so the code compares against the constant and not
        // against 12. For example, 31 December gives true and 30 December gives false.
        return now.get(Calendar.MONTH) == Calendar.DECEMBER && now.get(Calendar.DAY_OF_MONTH) == 31;
    }

}
