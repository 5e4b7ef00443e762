/*
 * Serializable bean returned by OdbcInfoProvider.getDatabaseObjects and getTableInfo. It holds a
 * begin and an end quote string and an array of WsDatabaseObject entries, each of which may carry
 * its own WsDatabaseColumn array. The static descriptor names the three properties for Axis.
 */
package org.alrania.integration.server.implementation.webservice.interchange.db.client;

/**
 * Axis 1.4 client bean of the integration server's JdbcInfoProvider web service.
 */
public class WsDatabaseInfo implements java.io.Serializable {
    /**
     * The JDBC port returns its quotes as a separate WsJdbcBeginEndQuote; this bean instead
     * carries them as two plain strings alongside the objects.
     */
    private String quoteBegin;
    private String quoteEnd;
    private WsDatabaseObject[] dbInfo;

    public WsDatabaseInfo() {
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

    public WsDatabaseObject[] getDbInfo() {
        return dbInfo;
    }

    public void setDbInfo(WsDatabaseObject[] dbInfo) {
        this.dbInfo = dbInfo;
    }

    private static final org.apache.axis.description.TypeDesc typeDesc = org.alrania.integration.server.implementation.webservice.AxisPortStub.typeDesc(
            WsDatabaseInfo.class, "urn:org.alrania.integration.server.implementation.webservice.interchange.db.JdbcInfoProvider", "quoteBegin", "quoteEnd", "dbInfo");

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
