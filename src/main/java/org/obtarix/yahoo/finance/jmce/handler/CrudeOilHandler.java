package org.obtarix.yahoo.finance.jmce.handler;

import org.obtarix.yahoo.finance.jmce.bean.Oil;

/**
 * Interacts with crude oil from a given source.
 */
public interface CrudeOilHandler {

    /**
     * Get the Oil for the next futures contract to expire.
     */
    public Oil getByCurrentContract();

}
