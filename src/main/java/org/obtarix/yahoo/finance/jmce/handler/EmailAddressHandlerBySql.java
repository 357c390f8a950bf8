/*
 * Reads email addresses of one type from the email_addresses table, and each public method adds
 * its own count rule on top of the shared query. getEmailAddresses runs the query, getBeans turns
 * every row into a bean in result order, and getBean maps one row. cc and bcc may come back empty,
 * to needs at least one address and admin needs exactly one. from and reply each fall back to the
 * other type when none of their own exist, and then need exactly one.
 */
package org.obtarix.yahoo.finance.jmce.handler;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;
import org.obtarix.yahoo.finance.jmce.bean.EmailAddress;

public class EmailAddressHandlerBySql extends AbstractHandlerBySql implements EmailAddressHandler {

    private static final Logger log = Logger.getLogger(EmailAddressHandlerBySql.class);
    
    /* (non-Javadoc)
     * @see org.obtarix.yahoo.finance.jmce.handler.EmailAddressHandler#getAdmin()
     */
    @Override
    public EmailAddress getAdmin() {
        if (log.isInfoEnabled()){ log.info( String.format("ENTER getAdmin()") ); }
        // Zero admin rows and more than one admin row both throw, so a caller always gets exactly
        // one address.
        EmailAddress.Type theType= EmailAddress.Type.admin;
        List<EmailAddress> list = this.getEmailAddresses(theType);
        if ( list.isEmpty() ){
            throw new RuntimeException( String.format( "An \"%s\" address cannot be found in the database",theType));
        }
        if ( list.size() > 1 ){
            throw new RuntimeException( String.format( "Multiple type=\"%s\" addresses found in the database",theType));
        }
        return list.get(0);
    }

    /* (non-Javadoc)
     * @see org.obtarix.yahoo.finance.jmce.handler.EmailAddressHandler#getCc()
     */
    @Override
    public List<EmailAddress> getCc() {
        if (log.isInfoEnabled()){ log.info( String.format("ENTER getCc()") ); }
        // Like getBcc, this applies no count rule, so an empty list is a valid result.
        return this.getEmailAddresses(EmailAddress.Type.cc);
    }

    /* (non-Javadoc)
     * @see org.obtarix.yahoo.finance.jmce.handler.EmailAddressHandler#getBcc()
     */
    @Override
    public List<EmailAddress> getBcc() {
        if (log.isInfoEnabled()){ log.info( String.format("ENTER getBcc()") ); }
        return this.getEmailAddresses(EmailAddress.Type.bcc);
    }

    /* (non-Javadoc)
     * @see org.obtarix.yahoo.finance.jmce.handler.EmailAddressHandler#getTo()
     */
    @Override
    public List<EmailAddress> getTo() {
        if (log.isInfoEnabled()){ log.info( String.format("ENTER getTo()") ); }
        EmailAddress.Type theType= EmailAddress.Type.to;
        List<EmailAddress> list = this.getEmailAddresses(theType);
        // Unlike cc and bcc, an empty to list is an error, so a returned list always holds at
        // least one address.
        if ( list.isEmpty() ){
            throw new RuntimeException( String.format( "No type=\"%s\" addresses can be found in the database",theType));
        }
        return list;
    }

    /* (non-Javadoc)
     * @see org.obtarix.yahoo.finance.jmce.handler.EmailAddressHandler#getFrom()
     */
    @Override
    public EmailAddress getFrom() {
        if (log.isInfoEnabled()){ log.info( String.format("ENTER getFrom()") ); }
        //first look for type from
        EmailAddress.Type theType= EmailAddress.Type.from;
        List<EmailAddress> list = this.getEmailAddresses(theType);
        
        //then look for type reply
        if ( list.isEmpty() ){
            // theType is reassigned so the duplicate error names the type actually read; zero from
            // rows followed by two reply rows report type reply.
            theType= EmailAddress.Type.reply;
            list = this.getEmailAddresses(theType);
        }

        if ( list.isEmpty() ){
            throw new RuntimeException( String.format( "A \"from\" address cannot be found in the database"));
        }
        if ( list.size() > 1 ){
            throw new RuntimeException( String.format( "Multiple type=\"%s\" addresses found in the database",theType));
        }
        return list.get(0);
    }

    /* (non-Javadoc)
     * @see org.obtarix.yahoo.finance.jmce.handler.EmailAddressHandler#getReplyTo()
     */
    @Override
    public EmailAddress getReplyTo() {
        if (log.isInfoEnabled()){ log.info( String.format("ENTER getReplyTo()") ); }
        //first look for type reply
        EmailAddress.Type theType= EmailAddress.Type.reply;
        List<EmailAddress> list = this.getEmailAddresses(theType);
        
        //then look for type from
        if ( list.isEmpty() ){
            theType= EmailAddress.Type.from;
            list = this.getEmailAddresses(theType);
        }
        
        if ( list.isEmpty() ){
            throw new RuntimeException( String.format( "A \"reply to\" address cannot be found in the database"));
        }
        if ( list.size() > 1 ){
            throw new RuntimeException( String.format( "Multiple type=\"%s\" addresses found in the database",theType));
        }
        return list.get(0);
    }

    
    /**
     * Runs one query per call and releases the connection, statement and result set in the finally
     * block even when mapping fails. The type is matched by its toString() form against the type
     * column.
     */
    private List<EmailAddress> getEmailAddresses( EmailAddress.Type type ){
        if (log.isInfoEnabled()){ log.info( String.format("ENTER getEmailAddresses(%s)",type.toString()) ); }
        StringBuilder sp = new StringBuilder();
        sp.append( String.format( " select " ));
        sp.append( String.format( "\t\tea.id, ea.created_on, ea.updated_on, ea.type, ea.address, ea.name "));
        sp.append( String.format( " from "));
        sp.append( String.format( "   email_addresses ea "));
        sp.append( String.format( " where "));
        sp.append( String.format( "       ea.type=? "));
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        List<EmailAddress> beans = null;
        try{
            conn = this.getConnection();
            stmt = this.prepareStatement(conn, sp.toString());
            this.setString(stmt, 1, type.toString() );
            rs = executeQuery(stmt);
            beans = getBeans(rs);
        }
        finally{
            this.close(conn, stmt, rs);
        }
        return beans;
    }
    
    private List<EmailAddress> getBeans( ResultSet rs ){
        if (log.isInfoEnabled()){ log.info( String.format( "Enter getBeans(..)" )); }
        // Rows are appended in the order the result set returns them; no matching rows give an
        // empty list, not null.
        List<EmailAddress> beans = new LinkedList<EmailAddress>();
        try{
            while ( rs.next() ){
                EmailAddress bean = getBean(rs);
                beans.add(bean);
            }
        }
        catch ( Throwable t ){
            // SQLExceptions from getBean and any other failure reach callers only as this
            // RuntimeException.
            throw new RuntimeException( "Problem getting EmailAddress bean", t);
        }
        return beans;
    }
    
    private EmailAddress getBean( ResultSet rs ) throws SQLException {
        if (log.isInfoEnabled()){ log.info( String.format( "Enter getBean(..)" )); }
        EmailAddress bean = null;

        String id = rs.getString("id");
        
        Calendar createdOn = Calendar.getInstance();
        createdOn.setTimeInMillis( rs.getTimestamp("created_on" ).getTime() );

        Calendar updatedOn = Calendar.getInstance();
        updatedOn.setTimeInMillis( rs.getTimestamp("updated_on" ).getTime() );

        // valueOf needs the stored text to match a constant name exactly, case included; otherwise
        // it throws and getBeans wraps the error.
        EmailAddress.Type type = EmailAddress.Type.valueOf( rs.getString("type") );
        String address = rs.getString("address");
        String name = rs.getString("name");

        //now build bean
        bean = new EmailAddress(id, createdOn, updatedOn, type, address, name);
        if (log.isInfoEnabled()){ log.info( String.format( "Built bean=\"%s\" with id=\"%s\"", bean.getClass().getSimpleName(), bean.getId() )); }
        return bean;
    }
    

}
