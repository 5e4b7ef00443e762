/*
 * Groups custom fields into one array, so that WsNetSuiteObjectCustomFieldsNew can hold an array
 * of such groups.
 */
package org.alrania.integration.server.backend.webservice.netsuite.client;

/**
 * Axis 1.4 client bean of the integration server's NetSuiteDesignEngine web service.
 */
public class WsNetSuiteCustomFieldsNew implements java.io.Serializable {
    /**
     * The array is stored and returned without copying. It is null until set, and an empty array
     * stays distinct from null.
     */
    private WsNetSuiteCustomFieldNew[] customFieldList;

    public WsNetSuiteCustomFieldsNew() {
    }

    public WsNetSuiteCustomFieldNew[] getCustomFieldList() {
        return customFieldList;
    }

    public void setCustomFieldList(WsNetSuiteCustomFieldNew[] customFieldList) {
        this.customFieldList = customFieldList;
    }

    private static final org.apache.axis.description.TypeDesc typeDesc = org.alrania.integration.server.implementation.webservice.AxisPortStub.typeDesc(
            WsNetSuiteCustomFieldsNew.class, "urn:org.alrania.integration.server.backend.webservice.netsuite.NetSuiteDesignEngine", "customFieldList");

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
