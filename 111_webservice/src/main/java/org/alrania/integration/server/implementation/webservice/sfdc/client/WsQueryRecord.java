/*
 * One record of a query reply: a name, its field values and nested child records of the same type,
 * so a reply forms a tree that a reader walks by recursing into getChildren.
 */
package org.alrania.integration.server.implementation.webservice.sfdc.client;

/**
 * Axis 1.4 client bean of the integration server's SalesforceInfoProvider web service.
 */
public class WsQueryRecord implements java.io.Serializable {
    private String name;
    private WsQueryField[] fields;
    /**
     * Self-typed array that may be null or empty at any level; either case ends the recursion for
     * that branch.
     */
    private WsQueryRecord[] children;

    public WsQueryRecord() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public WsQueryField[] getFields() {
        return fields;
    }

    public void setFields(WsQueryField[] fields) {
        this.fields = fields;
    }

    public WsQueryRecord[] getChildren() {
        return children;
    }

    public void setChildren(WsQueryRecord[] children) {
        this.children = children;
    }

    private static final org.apache.axis.description.TypeDesc typeDesc = org.alrania.integration.server.implementation.webservice.AxisPortStub.typeDesc(
            WsQueryRecord.class, "urn:org.alrania.integration.server.implementation.webservice.sfdc.SalesforceInfoProvider", "name", "fields", "children");

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
