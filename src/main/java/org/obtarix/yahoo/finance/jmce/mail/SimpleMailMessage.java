/*
 * Builds one MIME email with the JavaMail API and sends it through a single SMTP host. The
 * constructor creates the session and the message. The sender, reply-to, recipient and subject
 * setters write straight into that message, while the body and sent date wait in fields until send
 * applies them and hands the message to Transport. Every checked failure is rethrown as a
 * RuntimeException that keeps the cause.
 */
package org.obtarix.yahoo.finance.jmce.mail;

import java.util.Date;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.mail.Address;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.mail.util.ByteArrayDataSource;

import org.obtarix.yahoo.finance.jmce.bean.EmailAddress;

public class SimpleMailMessage {

	private Session sendMailSession;
	private MimeMessage message;
	private String body;
	private Date date;

	/**
	 * Adds to any recipients already set rather than replacing them, one per address of the given
	 * type; a null array adds nothing, and an exception stops the loop with the earlier addresses
	 * already on the message.
	 */
	private void addAddresses(Message.RecipientType type, EmailAddress ... to) {
		try {
			if (to != null) {
				for (EmailAddress address : to) {
					message.addRecipient(type, new InternetAddress(address.getAddress(), address.getName()));
				}
			}
		} catch (Throwable t) {
			throw new RuntimeException(t.getMessage(), t);
		}
	}

	private void sendAsText() {
		send(false);
	}

	private void sendAsHtml() {
		send(true);
	}

	/**
	 * The HTML path wraps the body in a text/html data source, so the whole string becomes the
	 * message content; the other path sets it as plain text.
	 */
	private void send(boolean asHtml) {
		try {
			message.setSentDate(date);
			if (asHtml) {
				message.setHeader("X-Mailer", "sendhtml");
				message.setDataHandler(new DataHandler(new ByteArrayDataSource(body, "text/html")));
			} else {
				message.setText(body);
			}
			Transport.send(message);
		} catch (Throwable t) {
			throw new RuntimeException(t.getMessage(), t);
		}
	}

	public SimpleMailMessage(String smtpServer) {
		Properties props = new Properties();
		props.put("mail.smtp.host", smtpServer);
		// Only the SMTP host is configured, and null is passed as the authenticator.
		sendMailSession = Session.getInstance(props, null);
		message = new MimeMessage(sendMailSession);
	}
	
  public void setFrom(EmailAddress from) {
	  try {
		  message.setFrom(new InternetAddress(from.getAddress(), from.getName()));
	  } catch (Throwable t) {
		  throw new RuntimeException(t.getMessage(), t);
	  }
  }

  public void setReplyTo(EmailAddress from) {
	  try {
		  message.setReplyTo(new Address[]{new InternetAddress(from.getAddress(), from.getName())});
	  } catch (Throwable t) {
		  throw new RuntimeException(t.getMessage(), t);
	  }
  }

  public void addTo(EmailAddress ... to) {
    addAddresses(Message.RecipientType.TO, to);
  }

  public void addCc(EmailAddress ... cc) {
    addAddresses(Message.RecipientType.CC, cc);
  }

  public void addBcc(EmailAddress ... bcc) {
    addAddresses(Message.RecipientType.BCC, bcc);
  }

	public void setSubject(String in_subject) {
    try {
		  message.setSubject(in_subject);
    } catch (Throwable t) {
      throw new RuntimeException(t.getMessage(), t);
    }
	}

  public void setText(String in_text) {
		body = in_text;
  }

  public void setSendDate(Date date) {
    this.date = date;
  }

  /**
   * Always takes the HTML route; the body and date must be set before this call, because they are
   * read only here.
   */
  public void send() {
		sendAsHtml();
  }

}
