/*
 * Holds one named data element exchanged with the tree mapper service. An element carries either a
 * single string value or, through arrValue, an array of further elements of this same type, so a
 * response can hold a tree of any depth. Axis finds the field mapping through the static type
 * descriptor.
 */
package org.alrania.integration.server.implementation.webservice.interchange.treemapper.client;

/**
 * Axis 1.4 client bean of the integration server's TreeMapperInfoProvider web service.
 */
public class WsDataElement implements java.io.Serializable {
    private String name;
    private String type;
    private String scope;
    private String value;
    /**
     * Nothing in this class ties isArray to arrValue: each is set on its own, and arrValue stays
     * null unless setArrValue fills it.
     */
    private boolean isArray;
    private WsDataElement[] arrValue;

    public WsDataElement() {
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

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isIsArray() {
        return isArray;
    }

    public void setIsArray(boolean isArray) {
        this.isArray = isArray;
    }

    /**
     * Returns the stored array itself, not a copy, so changes made by the caller alter this bean.
     */
    public WsDataElement[] getArrValue() {
        return arrValue;
    }

    public void setArrValue(WsDataElement[] arrValue) {
        this.arrValue = arrValue;
    }

    private static final org.apache.axis.description.TypeDesc typeDesc = org.alrania.integration.server.implementation.webservice.AxisPortStub.typeDesc(
            WsDataElement.class, "urn:org.alrania.integration.server.implementation.webservice.interchange.treemapper.TreeMapperInfoProvider", "name", "type", "scope", "value", "isArray", "arrValue");

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
