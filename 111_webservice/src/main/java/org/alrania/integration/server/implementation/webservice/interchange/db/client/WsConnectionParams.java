/*
 * Serializable bean describing a database connection for JdbcInfoProvider calls: server, port,
 * database, user, password, additional parameters and a manualConnection value. The JDBC port
 * sends it alongside, and separately from, the call-level user and password that every operation
 * takes. Its static type descriptor lists all seven properties under the JdbcInfoProvider
 * namespace.
 */
package org.alrania.integration.server.implementation.webservice.interchange.db.client;

/**
 * Axis 1.4 client bean of the integration server's JdbcInfoProvider web service.
 */
public class WsConnectionParams implements java.io.Serializable {
    private String server;
    /**
     * Primitive int, so a bean whose port was never set carries 0 rather than null.
     */
    private int port;
    private String database;
    private String user;
    private String password;
    private String additionalParams;
    /**
     * Held as a String, not a Boolean, unlike the flag properties of the column beans.
     */
    private String manualConnection;

    public WsConnectionParams() {
    }

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getDatabase() {
        return database;
    }

    public void setDatabase(String database) {
        this.database = database;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getAdditionalParams() {
        return additionalParams;
    }

    public void setAdditionalParams(String additionalParams) {
        this.additionalParams = additionalParams;
    }

    public String getManualConnection() {
        return manualConnection;
    }

    public void setManualConnection(String manualConnection) {
        this.manualConnection = manualConnection;
    }

    /**
     * Property names appear in field order; a property missing from this list is not described to
     * Axis.
     */
    private static final org.apache.axis.description.TypeDesc typeDesc = org.alrania.integration.server.implementation.webservice.AxisPortStub.typeDesc(
            WsConnectionParams.class, "urn:org.alrania.integration.server.implementation.webservice.interchange.db.JdbcInfoProvider", "server", "port", "database", "user", "password", "additionalParams", "manualConnection");

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
