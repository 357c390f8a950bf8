package org.obtarix.yahoo.finance.jmce.handler;

import org.obtarix.yahoo.finance.jmce.bean.Dow;

/**
 * Supplies Dow data looked up by an id.
 */
public interface DowHandler {

    /**
     * Get a POJO for the Dow by its id
     * 
     * @param id
     */
    public Dow getById(String id);
}
