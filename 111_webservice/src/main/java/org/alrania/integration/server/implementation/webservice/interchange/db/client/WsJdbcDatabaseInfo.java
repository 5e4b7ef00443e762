/*
 * Holds a JdbcInfoProvider reply that pairs a begin and end quote bean with an array of database
 * objects, as a serializable bean that Axis fills through the no-argument constructor and setters.
 * The static type description lists its two property names in the service namespace, and the Axis
 * bean serializer reads it through getTypeDesc.
 */
package org.alrania.integration.server.implementation.webservice.interchange.db.client;

/**
 * Axis 1.4 client bean of the integration server's JdbcInfoProvider web service.
 */
public class WsJdbcDatabaseInfo implements java.io.Serializable {
    private WsJdbcBeginEndQuote quotes;
    /**
     * The array is stored as passed, and getObjects returns that same array, so changing its
     * elements changes the bean's content.
     */
    private WsJdbcDatabaseObject[] objects;

    public WsJdbcDatabaseInfo() {
    }

    public WsJdbcBeginEndQuote getQuotes() {
        return quotes;
    }

    public void setQuotes(WsJdbcBeginEndQuote quotes) {
        this.quotes = quotes;
    }

    public WsJdbcDatabaseObject[] getObjects() {
        return objects;
    }

    public void setObjects(WsJdbcDatabaseObject[] objects) {
        this.objects = objects;
    }

    private static final org.apache.axis.description.TypeDesc typeDesc = org.alrania.integration.server.implementation.webservice.AxisPortStub.typeDesc(
            WsJdbcDatabaseInfo.class, "urn:org.alrania.integration.server.implementation.webservice.interchange.db.JdbcInfoProvider", "quotes", "objects");

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
