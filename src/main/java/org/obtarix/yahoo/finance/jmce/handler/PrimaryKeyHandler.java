/*
 * Supplies string primary keys for new database rows, one per call.
 */
package org.obtarix.yahoo.finance.jmce.handler;

public interface PrimaryKeyHandler {
	
	public String getPrimaryKey();
	
}
