/*
 * Describes a JDBC driver offered by the JdbcInfoProvider service by its name, driver class,
 * subprotocol and begin and end quote pair, as a serializable bean. Axis fills it through the
 * no-argument constructor and setters named in its static type description. It nests a
 * WsJdbcBeginEndQuote, the same quote type that WsJdbcDatabaseInfo carries.
 */
package org.alrania.integration.server.implementation.webservice.interchange.db.client;

/**
 * Axis 1.4 client bean of the integration server's JdbcInfoProvider web service.
 */
public class WsJdbcDriverDescriptor implements java.io.Serializable {
    private String name;
    private String driverClass;
    private String subprotocol;
    /**
     * Reuses the quote bean that WsJdbcDatabaseInfo also holds, so driver and database replies
     * describe quoting in the same shape.
     */
    private WsJdbcBeginEndQuote beginEndQuote;

    public WsJdbcDriverDescriptor() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDriverClass() {
        return driverClass;
    }

    public void setDriverClass(String driverClass) {
        this.driverClass = driverClass;
    }

    public String getSubprotocol() {
        return subprotocol;
    }

    public void setSubprotocol(String subprotocol) {
        this.subprotocol = subprotocol;
    }

    public WsJdbcBeginEndQuote getBeginEndQuote() {
        return beginEndQuote;
    }

    public void setBeginEndQuote(WsJdbcBeginEndQuote beginEndQuote) {
        this.beginEndQuote = beginEndQuote;
    }

    private static final org.apache.axis.description.TypeDesc typeDesc = org.alrania.integration.server.implementation.webservice.AxisPortStub.typeDesc(
            WsJdbcDriverDescriptor.class, "urn:org.alrania.integration.server.implementation.webservice.interchange.db.JdbcInfoProvider", "name", "driverClass", "subprotocol", "beginEndQuote");

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
