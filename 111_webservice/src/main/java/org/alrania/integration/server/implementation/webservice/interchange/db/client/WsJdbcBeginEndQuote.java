/*
 * Serializable bean holding the begin and end quote strings that JdbcInfoProvider.testConnection
 * returns and getTableInfo accepts as its quotes argument. It is the only bean here with a
 * constructor that takes its values. The no-argument constructor and the setters are still there,
 * and Axis bean deserialization relies on them.
 */
package org.alrania.integration.server.implementation.webservice.interchange.db.client;

/**
 * Axis 1.4 client bean of the integration server's JdbcInfoProvider web service.
 */
public class WsJdbcBeginEndQuote implements java.io.Serializable {
    private String beginQuote;
    private String endQuote;

    public WsJdbcBeginEndQuote() {
    }

    /**
     * Stores both strings as given, null included, with no check that they form a pair.
     */
    public WsJdbcBeginEndQuote(String beginQuote, String endQuote) {
        this.beginQuote = beginQuote;
        this.endQuote = endQuote;
    }

    public String getBeginQuote() {
        return beginQuote;
    }

    public void setBeginQuote(String beginQuote) {
        this.beginQuote = beginQuote;
    }

    public String getEndQuote() {
        return endQuote;
    }

    public void setEndQuote(String endQuote) {
        this.endQuote = endQuote;
    }

    private static final org.apache.axis.description.TypeDesc typeDesc = org.alrania.integration.server.implementation.webservice.AxisPortStub.typeDesc(
            WsJdbcBeginEndQuote.class, "urn:org.alrania.integration.server.implementation.webservice.interchange.db.JdbcInfoProvider", "beginQuote", "endQuote");

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
