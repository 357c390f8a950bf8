/*
 * Holds one stored email address with its display name, its record id and timestamps, and a Type
 * giving the role it plays. Every field is set once by the constructor and has no setter.
 */
package org.obtarix.yahoo.finance.jmce.bean;

import java.util.Calendar;

public class EmailAddress
{

    /**
     * Roles an address can be tagged with; cc, bcc, to and from match the standard message header
     * names.
     */
    public static enum Type
    {
        cc,
        bcc,
        to,
        from,
        reply,
        admin
    }

    private String id;
    private Calendar createdOn;
    private Calendar updatedOn;
    private Type type;
    private String address;
    private String name;


    /**
     *  Create an email address.
     *
     */
    public EmailAddress ( String id,
                          Calendar createdOn,
                          Calendar updatedOn,
                          Type type,
                          String address,
                          String name )
    {
        this.id = id;
        this.createdOn = createdOn;
        this.updatedOn = updatedOn;
        this.type = type;
        this.address = address;
        this.name = name;
    }


    public String getId()
    {
        return id;
    }


    public Calendar getCreatedOn()
    {
        return createdOn;
    }


    public Calendar getUpdatedOn()
    {
        return updatedOn;
    }


    public Type getType()
    {
        return type;
    }


    public String getAddress()
    {
        return address;
    }


    public String getName()
    {
        return name;
    }

}
