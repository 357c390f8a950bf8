package org.obtarix.yahoo.finance.jmce.handler;

import org.obtarix.yahoo.finance.jmce.bean.Future;

/**
 * Reads futures data from the CME Group.
 */
public interface CmeGroupHandler {

    /**
     * Get the gold {@link Future} with the greatest open interest, its ticker such as "GCZ5".
     */
    public Future getGreatestOpenInterestFutureForGold();

}
