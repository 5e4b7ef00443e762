/*
 * Serializable bean naming one database object by type, name and schema, with its columns as a
 * WsDatabaseColumn array. It appears both inside WsDatabaseInfo results and as the tables argument
 * that the ODBC port's getTableInfo sends.
 */
package org.alrania.integration.server.implementation.webservice.interchange.db.client;

/**
 * Axis 1.4 client bean of the integration server's JdbcInfoProvider web service.
 */
public class WsDatabaseObject implements java.io.Serializable {
    private String objectType;
    private String objectName;
    private String schemaName;
    /**
     * Null until set; the getter returns the stored array itself.
     */
    private WsDatabaseColumn[] columns;

    public WsDatabaseObject() {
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

    public WsDatabaseColumn[] getColumns() {
        return columns;
    }

    public void setColumns(WsDatabaseColumn[] columns) {
        this.columns = columns;
    }

    /**
     * Four property names in field order, under the JdbcInfoProvider namespace, although
     * OdbcInfoProvider calls are the ones that carry this bean.
     */
    private static final org.apache.axis.description.TypeDesc typeDesc = org.alrania.integration.server.implementation.webservice.AxisPortStub.typeDesc(
            WsDatabaseObject.class, "urn:org.alrania.integration.server.implementation.webservice.interchange.db.JdbcInfoProvider", "objectType", "objectName", "schemaName", "columns");

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
