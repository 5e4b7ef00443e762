/*
 * Describes one database object from the JdbcInfoProvider service by its type, name, schema and
 * column array, as a serializable bean. Axis builds it through the no-argument constructor and the
 * setters. Client code can instead fill all four properties at once with the four-argument
 * constructor. The static type description lists the same four property names in the service
 * namespace.
 */
package org.alrania.integration.server.implementation.webservice.interchange.db.client;

/**
 * Axis 1.4 client bean of the integration server's JdbcInfoProvider web service.
 */
public class WsJdbcDatabaseObject implements java.io.Serializable {
    private String objectType;
    private String objectName;
    private String schemaName;
    private WsJdbcDatabaseColumn[] columns;

    public WsJdbcDatabaseObject() {
    }

    /**
     * Stores the arguments exactly as given, with no checks, so null values are kept and the
     * columns array is shared with the caller rather than copied.
     */
    public WsJdbcDatabaseObject(String objectType, String objectName, String schemaName, WsJdbcDatabaseColumn[] columns) {
        this.objectType = objectType;
        this.objectName = objectName;
        this.schemaName = schemaName;
        this.columns = columns;
    }

    public String getObjectType() {
        return objectType;
    }

    public void setObjectType(String objectType) {
        this.objectType = objectType;
    }

    public String getObjectName() {
        return objectName;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public String getSchemaName() {
        return schemaName;
    }

    public void setSchemaName(String schemaName) {
        this.schemaName = schemaName;
    }

    public WsJdbcDatabaseColumn[] getColumns() {
        return columns;
    }

    public void setColumns(WsJdbcDatabaseColumn[] columns) {
        this.columns = columns;
    }

    /**
     * The names passed are the bean property names, in the same order as the fields above.
     */
    private static final org.apache.axis.description.TypeDesc typeDesc = org.alrania.integration.server.implementation.webservice.AxisPortStub.typeDesc(
            WsJdbcDatabaseObject.class, "urn:org.alrania.integration.server.implementation.webservice.interchange.db.JdbcInfoProvider", "objectType", "objectName", "schemaName", "columns");

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
