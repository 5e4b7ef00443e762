/*
 * One row of an InterchangeDataTable, holding its values as strings.
 */
package org.alrania.integration.server.implementation.webservice.interchange.checkout.client;

/**
 * Axis 1.4 client bean of the integration server's CheckoutInterchangeData web service.
 */
public class InterchangeDataRow implements java.io.Serializable {
    private String[] fields;

    public InterchangeDataRow() {
    }

    /**
     * Keeps the given array itself, so later changes to the caller's array show in the row.
     */
    public InterchangeDataRow(String[] fields) {
        this.fields = fields;
    }

    public String[] getFields() {
        return fields;
    }

    public void setFields(String[] fields) {
        this.fields = fields;
    }

    /**
     * Describes the fields property in the service namespace, built once when the class loads.
     */
    private static final org.apache.axis.description.TypeDesc typeDesc = org.alrania.integration.server.implementation.webservice.AxisPortStub.typeDesc(
            InterchangeDataRow.class, "urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "fields");

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
