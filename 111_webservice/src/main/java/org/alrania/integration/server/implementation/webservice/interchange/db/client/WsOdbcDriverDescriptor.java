/*
 * Describes an ODBC driver from the JdbcInfoProvider service by its name and the strings that
 * begin and end a quote, as a serializable bean. Unlike the JDBC descriptor, it stores the two
 * quote strings directly rather than nesting a quote bean. Axis fills it through the no-argument
 * constructor and the setters named in its static type description.
 */
package org.alrania.integration.server.implementation.webservice.interchange.db.client;

/**
 * Axis 1.4 client bean of the integration server's JdbcInfoProvider web service.
 */
public class WsOdbcDriverDescriptor implements java.io.Serializable {
    private String name;
    private String quoteBegin;
    private String quoteEnd;

    public WsOdbcDriverDescriptor() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getQuoteBegin() {
        return quoteBegin;
    }

    public void setQuoteBegin(String quoteBegin) {
        this.quoteBegin = quoteBegin;
    }

    public String getQuoteEnd() {
        return quoteEnd;
    }

    public void setQuoteEnd(String quoteEnd) {
        this.quoteEnd = quoteEnd;
    }

    private static final org.apache.axis.description.TypeDesc typeDesc = org.alrania.integration.server.implementation.webservice.AxisPortStub.typeDesc(
            WsOdbcDriverDescriptor.class, "urn:org.alrania.integration.server.implementation.webservice.interchange.db.JdbcInfoProvider", "name", "quoteBegin", "quoteEnd");

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
