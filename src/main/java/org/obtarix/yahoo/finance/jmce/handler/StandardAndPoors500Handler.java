package org.obtarix.yahoo.finance.jmce.handler;

import org.obtarix.yahoo.finance.jmce.bean.StandardAndPoors500;

/**
 * This represents the class that is going to interact with the Standard and Poors 500
 * from a given source.
 * 
 * <p>
 * The purpose of this class is to obtain required information so it can
 * be used for some other purpose.
 * </p>
 */
public interface StandardAndPoors500Handler {
	
	/**
	 * Get the {@link StandardAndPoors500} by the given identifier
	 * 
	 * @param id The identifier to get the {@link StandardAndPoors500} by
	 * 
	 * @return The {@link StandardAndPoors500}
	 */
	public StandardAndPoors500 getById(String id);
	
}
