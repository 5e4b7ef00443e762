/*
 * Describes one object in a describe reply: its name, label, plural label, an int named booleans,
 * and arrays of fields, child relationships and parent relationships. WsDescribeObjectsResult
 * carries an array of these, and each array element is itself a bean filled through its setters,
 * so a reader walks the schema first, then its fields, children and parents.
 */
package org.alrania.integration.server.implementation.webservice.sfdc.client;

/**
 * Axis 1.4 client bean of the integration server's SalesforceInfoProvider web service.
 */
public class WsSObjectSchema implements java.io.Serializable {
    private String name;
    private String label;
    private String plural;
    /**
     * Same int type as the field-level value in WsSObjectField, and likewise passed through
     * unsplit.
     */
    private int booleans;
    /**
     * Each of the three arrays may be null independently; the setters store the reference passed
     * in.
     */
    private WsSObjectField[] fields;
    private WsSObjectChild[] children;
    private WsSObjectParent[] parents;

    public WsSObjectSchema() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getPlural() {
        return plural;
    }

    public void setPlural(String plural) {
        this.plural = plural;
    }

    public int getBooleans() {
        return booleans;
    }

    public void setBooleans(int booleans) {
        this.booleans = booleans;
    }

    public WsSObjectField[] getFields() {
        return fields;
    }

    public void setFields(WsSObjectField[] fields) {
        this.fields = fields;
    }

    public WsSObjectChild[] getChildren() {
        return children;
    }

    public void setChildren(WsSObjectChild[] children) {
        this.children = children;
    }

    public WsSObjectParent[] getParents() {
        return parents;
    }

    public void setParents(WsSObjectParent[] parents) {
        this.parents = parents;
    }

    /**
     * Lists the seven names in declaration order.
     */
    private static final org.apache.axis.description.TypeDesc typeDesc = org.alrania.integration.server.implementation.webservice.AxisPortStub.typeDesc(
            WsSObjectSchema.class, "urn:org.alrania.integration.server.implementation.webservice.sfdc.SalesforceInfoProvider", "name", "label", "plural", "booleans", "fields", "children", "parents");

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
