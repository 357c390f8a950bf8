package org.obtarix.yahoo.finance.jmce.handler;

import java.util.List;

import org.obtarix.yahoo.finance.jmce.bean.EmailAddress;

/**
 * List getters may return several addresses, while single-address getters resolve to exactly one
 * or throw. from and reply each use the other type as a fallback.
 */
public interface EmailAddressHandler {
    
    /** 
     * Retrive all the addresses marked as type=cc  
     * ( depending on implementation, this address 
     * can be an empty list if none are found 
     */
    public List<EmailAddress> getCc();
    
    /**
     * Retrive all the addresses marked as type=bcc 
     * ( depending on implementation, this address 
     * can be an empty list if none are found 
     */
    public List<EmailAddress> getBcc();

    /**
     * Retrive all the addresses marked as type=to 
     * ( depending on implementation, this address 
     * can be an empty list if none are found 
     */
    public List<EmailAddress> getTo();
    
    /**
     * Retrive an address of type=from. If more than
     * one found then throw an error. It this cannot 
     * be found (depending on implementation) then look 
     * for type=reply in its place. It it is not found
     * and there is no fallback address then throw an 
     * error
     */
    public EmailAddress getFrom();
    
    /**
     * Retrive an address of type=reply. If more than
     * one found then throw an error. It this cannot 
     * be found (depending on implementation) then look 
     * for type=from in its place. It it is not found
     * and there is no fallback address then throw an 
     * error
     */
    public EmailAddress getReplyTo();

    /**
     * Retrive an address of type=admin 
     * ( depending on implementation, an error is thrown 
     * if none or more than one are found 
     */
    public EmailAddress getAdmin();
    
}
