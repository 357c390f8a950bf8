package org.obtarix.yahoo.finance.jmce.handler;

import org.obtarix.yahoo.finance.jmce.bean.Message;

/**
 * This is the interface for all worker classes that are going to 
 * mail messages to the various email accounts.  Worker classes
 * that implement this interface must know how the messages are 
 * going to be handled.
 */
public interface MessageHandler {

	/**
	 * Send the message to the regular to, cc and bcc lists.
	 */
	public void mailMessage(Message message);

	/**
	 * Send the message to the admin address only.
	 */
	public void mailAdmin(Message message);
	
}
