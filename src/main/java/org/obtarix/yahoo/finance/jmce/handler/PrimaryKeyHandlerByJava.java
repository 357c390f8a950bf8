/*
 * Produces each primary key as a random UUID in its 36-character hyphenated string form.
 */
package org.obtarix.yahoo.finance.jmce.handler;

import java.util.UUID;

public class PrimaryKeyHandlerByJava 
	implements PrimaryKeyHandler {

	public PrimaryKeyHandlerByJava() {
	}
	
	@Override
	public String getPrimaryKey() {
		return UUID.randomUUID().toString();
	}
	
}
