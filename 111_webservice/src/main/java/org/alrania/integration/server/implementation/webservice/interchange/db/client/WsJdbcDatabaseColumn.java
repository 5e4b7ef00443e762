/*
 * Serializable bean describing one column on the JDBC side: name, type name, SQL type code, column
 * size, decimal digits, default value, and nullable and primary-key flags. It matches
 * WsDatabaseColumn field for field, except that the size property is columnSize here. The static
 * type descriptor lists all eight properties under the JdbcInfoProvider namespace.
 */
package org.alrania.integration.server.implementation.webservice.interchange.db.client;

/**
 * Axis 1.4 client bean of the integration server's JdbcInfoProvider web service.
 */
public class WsJdbcDatabaseColumn implements java.io.Serializable {
    private String name;
    private String type;
    /**
     * sqlType, columnSize and decimalDigits are primitive ints, so a column that is deserialized
     * or built without them reads 0 for each.
     */
    private int sqlType;
    private int columnSize;
    private int decimalDigits;
    private String defaultValue;
    /**
     * Boolean wrappers allow a third state, null, when nullability or key membership was not set.
     */
    private Boolean isNullable;
    private Boolean isPrimaryKey;

    public WsJdbcDatabaseColumn() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getSqlType() {
        return sqlType;
    }

    public void setSqlType(int sqlType) {
        this.sqlType = sqlType;
    }

    public int getColumnSize() {
        return columnSize;
    }

    public void setColumnSize(int columnSize) {
        this.columnSize = columnSize;
    }

    public int getDecimalDigits() {
        return decimalDigits;
    }

    public void setDecimalDigits(int decimalDigits) {
        this.decimalDigits = decimalDigits;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public Boolean getIsNullable() {
        return isNullable;
    }

    public void setIsNullable(Boolean isNullable) {
        this.isNullable = isNullable;
    }

    public Boolean getIsPrimaryKey() {
        return isPrimaryKey;
    }

    public void setIsPrimaryKey(Boolean isPrimaryKey) {
        this.isPrimaryKey = isPrimaryKey;
    }

    /**
     * Property names in field order; renaming columnSize to match WsDatabaseColumn would mean
     * changing the field, its accessors and this entry together.
     */
    private static final org.apache.axis.description.TypeDesc typeDesc = org.alrania.integration.server.implementation.webservice.AxisPortStub.typeDesc(
            WsJdbcDatabaseColumn.class, "urn:org.alrania.integration.server.implementation.webservice.interchange.db.JdbcInfoProvider", "name", "type", "sqlType", "columnSize", "decimalDigits", "defaultValue", "isNullable", "isPrimaryKey");

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
