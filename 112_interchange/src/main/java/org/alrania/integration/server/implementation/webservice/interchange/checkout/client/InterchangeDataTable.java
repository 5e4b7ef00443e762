/*
 * A table bean with column names and an array of InterchangeDataRow values, exchanged with the
 * CheckoutInterchangeData service.
 */
package org.alrania.integration.server.implementation.webservice.interchange.checkout.client;

/**
 * Axis 1.4 client bean of the integration server's CheckoutInterchangeData web service.
 */
public class InterchangeDataTable implements java.io.Serializable {
    private String[] columnNames;
    private InterchangeDataRow[] rows;

    public InterchangeDataTable() {
    }

    public String[] getColumnNames() {
        return columnNames;
    }

    public void setColumnNames(String[] columnNames) {
        this.columnNames = columnNames;
    }

    public InterchangeDataRow[] getRows() {
        return rows;
    }

    public void setRows(InterchangeDataRow[] rows) {
        this.rows = rows;
    }

    /**
     * Names both properties, columnNames and rows, in the order they are declared.
     */
    private static final org.apache.axis.description.TypeDesc typeDesc = org.alrania.integration.server.implementation.webservice.AxisPortStub.typeDesc(
            InterchangeDataTable.class, "urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "columnNames", "rows");

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
