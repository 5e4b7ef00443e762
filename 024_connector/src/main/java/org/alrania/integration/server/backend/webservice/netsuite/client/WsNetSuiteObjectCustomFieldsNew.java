/*
 * Result of getNetSuiteCustomFieldsNew for one object type. It holds a WsStatus, the custom object
 * id, category strings, and the custom fields as an array of WsNetSuiteCustomFieldsNew groups.
 */
package org.alrania.integration.server.backend.webservice.netsuite.client;

/**
 * Axis 1.4 client bean of the integration server's NetSuiteDesignEngine web service.
 */
public class WsNetSuiteObjectCustomFieldsNew implements java.io.Serializable {
    private WsStatus status;
    private String customObjectId;
    /**
     * The bean does not tie these categories to the customFields groups by index or by length;
     * both arrays are stored and returned as given, without copies.
     */
    private String[] customFieldCategory;
    /**
     * Two levels of arrays: each element is a WsNetSuiteCustomFieldsNew whose customFieldList
     * holds the individual WsNetSuiteCustomFieldNew entries, so a full walk over the fields needs
     * two nested loops.
     */
    private WsNetSuiteCustomFieldsNew[] customFields;

    public WsNetSuiteObjectCustomFieldsNew() {
    }

    public WsStatus getStatus() {
        return status;
    }

    public void setStatus(WsStatus status) {
        this.status = status;
    }

    public String getCustomObjectId() {
        return customObjectId;
    }

    public void setCustomObjectId(String customObjectId) {
        this.customObjectId = customObjectId;
    }

    public String[] getCustomFieldCategory() {
        return customFieldCategory;
    }

    public void setCustomFieldCategory(String[] customFieldCategory) {
        this.customFieldCategory = customFieldCategory;
    }

    public WsNetSuiteCustomFieldsNew[] getCustomFields() {
        return customFields;
    }

    public void setCustomFields(WsNetSuiteCustomFieldsNew[] customFields) {
        this.customFields = customFields;
    }

    private static final org.apache.axis.description.TypeDesc typeDesc = org.alrania.integration.server.implementation.webservice.AxisPortStub.typeDesc(
            WsNetSuiteObjectCustomFieldsNew.class, "urn:org.alrania.integration.server.backend.webservice.netsuite.NetSuiteDesignEngine", "status", "customObjectId", "customFieldCategory", "customFields");

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
