package org.obtarix.yahoo.finance.jmce.handler;

import org.obtarix.yahoo.finance.jmce.bean.Nasdaq;

/**
 * This represents the class that is going to interact with the Nasdaq
 * from a given source.
 * 
 * <p>
 * The purpose of this class is to obtain required information so it can
 * be used for some other purpose.
 * </p>
 */
public interface NasdaqHandler {
	
	/**
	 * Get the {@link Nasdaq} by the given identifier
	 * 
	 * @param id The identifier to get the {@link Nasdaq} by
	 * 
	 * @return The {@link Nasdaq}
	 */
	public Nasdaq getById(String id);
	
}
