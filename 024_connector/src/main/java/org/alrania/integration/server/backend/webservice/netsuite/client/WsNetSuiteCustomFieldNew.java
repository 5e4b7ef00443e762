/*
 * Describes one custom field reported by getNetSuiteCustomFieldsNew, with its label, internal id,
 * script id and field type held as plain strings. It reaches callers only nested in
 * WsNetSuiteCustomFieldsNew.customFieldList, never as a direct operation result.
 */
package org.alrania.integration.server.backend.webservice.netsuite.client;

/**
 * Axis 1.4 client bean of the integration server's NetSuiteDesignEngine web service.
 */
public class WsNetSuiteCustomFieldNew implements java.io.Serializable {
    private String customLabel;
    private String internalId;
    private String scriptId;
    /**
     * Kept as a free string rather than an enum, so any type name the service sends is accepted
     * unchecked.
     */
    private String fieldType;

    public WsNetSuiteCustomFieldNew() {
    }

    public String getCustomLabel() {
        return customLabel;
    }

    public void setCustomLabel(String customLabel) {
        this.customLabel = customLabel;
    }

    public String getInternalId() {
        return internalId;
    }

    public void setInternalId(String internalId) {
        this.internalId = internalId;
    }

    public String getScriptId() {
        return scriptId;
    }

    public void setScriptId(String scriptId) {
        this.scriptId = scriptId;
    }

    public String getFieldType() {
        return fieldType;
    }

    public void setFieldType(String fieldType) {
        this.fieldType = fieldType;
    }

    /**
     * Four property names in the same order as the fields. A renamed accessor pair needs its
     * string here changed too, or the property and the listed name fall out of step.
     */
    private static final org.apache.axis.description.TypeDesc typeDesc = org.alrania.integration.server.implementation.webservice.AxisPortStub.typeDesc(
            WsNetSuiteCustomFieldNew.class, "urn:org.alrania.integration.server.backend.webservice.netsuite.NetSuiteDesignEngine", "customLabel", "internalId", "scriptId", "fieldType");

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
