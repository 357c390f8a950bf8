package org.obtarix.yahoo.finance.jmce.handler;

import org.obtarix.yahoo.finance.jmce.bean.FuturesExpirations;

/**
 * The SQL implementation returns null when no upcoming contract is stored.
 */
public interface FuturesExpirationsHandler {

    /**
     * Returns a {@link FuturesExpirations} object for the next future crude oil trading cycle
     */
    public FuturesExpirations getForCrudeOil();    
    
}
