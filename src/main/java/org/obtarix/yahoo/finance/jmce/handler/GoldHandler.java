package org.obtarix.yahoo.finance.jmce.handler;

import org.obtarix.yahoo.finance.jmce.bean.Gold;

/**
 * This represents the class that is going to interact with the gold from 
 * a given source.  
 * 
 * <p>
 * The purpose of this class is to obtain required information so it can
 * be used for some other purpose.
 * </p>
 */
public interface GoldHandler {
	
	/**
	 * Get the Gold for the futures contract currently chosen as the one to follow.
	 */
	public Gold getByCurrentContract();
	
}
