/*
 * Holds one message attached to a WsOperationLogInstance, a field name paired with message text,
 * and is filled by the serializer through its setters.
 */
package org.alrania.integration.server.implementation.webservice.activity.client;

/**
 * Axis 1.4 client bean of the integration server's ActivityInfoProvider web service.
 */
public class WsOperationMessage implements java.io.Serializable {
    private String fieldName;
    private String message;

    public WsOperationMessage() {
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Names both properties under the ActivityInfoProvider namespace, the same one the enclosing
     * log entry uses.
     */
    private static final org.apache.axis.description.TypeDesc typeDesc = org.alrania.integration.server.implementation.webservice.AxisPortStub.typeDesc(
            WsOperationMessage.class, "urn:org.alrania.integration.server.implementation.webservice.activity.ActivityInfoProvider", "fieldName", "message");

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
