/*
 * Holds the reply of the Admin status queries, an int of status bits and a description string, and
 * is filled by the serializer through its setters.
 */
package org.alrania.integration.server.implementation.webservice.admin.client;

/**
 * Axis 1.4 client bean of the integration server's Admin web service.
 */
public class ServerStatus implements java.io.Serializable {
    /**
     * statusBits is kept as received; this class defines no bit names or masks.
     */
    private int statusBits;
    private String description;

    public ServerStatus() {
    }

    public int getStatusBits() {
        return statusBits;
    }

    public void setStatusBits(int statusBits) {
        this.statusBits = statusBits;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    private static final org.apache.axis.description.TypeDesc typeDesc = org.alrania.integration.server.implementation.webservice.AxisPortStub.typeDesc(
            ServerStatus.class, "urn:org.alrania.integration.server.implementation.webservice.admin.Admin", "statusBits", "description");

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
