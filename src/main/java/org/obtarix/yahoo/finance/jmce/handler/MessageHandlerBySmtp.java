package org.obtarix.yahoo.finance.jmce.handler;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.obtarix.yahoo.finance.jmce.bean.EmailAddress;
import org.obtarix.yahoo.finance.jmce.bean.Message;
import org.obtarix.yahoo.finance.jmce.mail.SimpleMailMessage;

/**
 * This is the concrete implementation of the {@link MessageHandler}
 * and uses the {@link SimpleMailMessage} (SMTP email) implementation 
 * as its underlying mail delivery system.
 */
public class MessageHandlerBySmtp 
	implements MessageHandler {
	
	/**
	 * The {@link Logger} for this class
	 */
	private static final Logger log = Logger.getLogger(MessageHandlerBySmtp.class);
	
	/**
	 * The {@link EmailAddressHandler} for dealing with {@link EmailAddress}es
	 */
	private EmailAddressHandler emailAddressHandler;
	
	/**
	 * The {@link CalendarHandler} for dealing with {@link java.util.Calendar}s
	 */
	private CalendarHandler calendarHandler;
		
	/* (non-Javadoc)
	 * @see org.obtarix.yahoo.finance.jmce.handler.MessageHandler#mailAdmin(org.obtarix.yahoo.finance.jmce.bean.Message)
	 */
	@Override
	public void mailAdmin(Message message) {

		// Only the single admin address is used, with an error subject; there are no cc or bcc
		// lists here.
		EmailAddress from = getEmailAddressHandler().getFrom();
		EmailAddress replyTo = getEmailAddressHandler().getReplyTo();
		EmailAddress to = getEmailAddressHandler().getAdmin();
		
		// One "now" feeds both the send date and the subject, so the subject date always matches
		// the send date.
		Date now = calendarHandler.getNow().getTime();
		// Mail is handed to an SMTP server on localhost.
		SimpleMailMessage mailer = new SimpleMailMessage("localhost");
		mailer.setSendDate(now);
		mailer.setFrom(from);
		mailer.setReplyTo(replyTo);
		mailer.addTo(to);
		// The subject holds month/day only, formatted in the JVM's default time zone.
		mailer.setSubject(String.format("Yahoo! Finance JMCE Scrapper Error on %s", new SimpleDateFormat("MM/dd").format(now)));
		mailer.setText(message.toString());
		mailer.send();
	}
	
	/* (non-Javadoc)
	 * @see org.obtarix.yahoo.finance.jmce.handler.MessageHandler#mailMessage(org.obtarix.yahoo.finance.jmce.bean.Message)
	 */
	@Override
	public void mailMessage(Message message) {
		
		// Sender and all recipient lists are read from the email address handler on every call.
		EmailAddress from = getEmailAddressHandler().getFrom();
		EmailAddress replyTo = getEmailAddressHandler().getReplyTo();
		List<EmailAddress> to = getEmailAddressHandler().getTo();
		List<EmailAddress> bcc = getEmailAddressHandler().getBcc();
		List<EmailAddress> cc = getEmailAddressHandler().getCc();
		
		Date now = calendarHandler.getNow().getTime();
		SimpleMailMessage mailer = new SimpleMailMessage("localhost");
		mailer.setSendDate(now);
		mailer.setFrom(from);
		mailer.setReplyTo(replyTo);
		// An empty list becomes an empty array and adds no recipients; a null list throws here.
		mailer.addTo(to.toArray(new EmailAddress[]{}));
		mailer.addBcc(bcc.toArray(new EmailAddress[]{}));
		mailer.addCc(cc.toArray(new EmailAddress[]{}));
		// Same month/day subject format as the admin mail, taken from the same "now" as the send
		// date.
		mailer.setSubject(String.format("Daily Market Summary for %s", new SimpleDateFormat("MM/dd").format(now)));
		mailer.setText(message.toString());
		mailer.send();
	}
	
	/**
	 * @return the emailAddressHandler
	 */
	public EmailAddressHandler getEmailAddressHandler() {
		return emailAddressHandler;
	}

	/**
	 * @param emailAddressHandler the emailAddressHandler to set
	 */
	public void setEmailAddressHandler(EmailAddressHandler emailAddressHandler) {
		this.emailAddressHandler = emailAddressHandler;
	}

	/**
	 * @return the calendarHandler
	 */
	public CalendarHandler getCalendarHandler() {
		return calendarHandler;
	}

	/**
	 * @param calendarHandler the calendarHandler to set
	 */
	public void setCalendarHandler(CalendarHandler calendarHandler) {
		this.calendarHandler = calendarHandler;
	}
	
}
