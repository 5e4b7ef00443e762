/*
 * Describes one breakpoint for TreeMapperInfoProvider debugging by its location, a condition
 * script and condition variables, as a serializable bean. It nests a BreakLocation and the shared
 * parent-package WsKeyValuePairs, not the LDAP subclass of the same name. DebuggingParameters
 * carries an array of these.
 */
package org.alrania.integration.server.implementation.webservice.interchange.treemapper.client;

/**
 * Axis 1.4 client bean of the integration server's TreeMapperInfoProvider web service.
 */
public class Breakpoint implements java.io.Serializable {
    private BreakLocation location;
    private String conditionScript;
    /**
     * Uses the fully qualified parent-package type because the LDAP client package declares its
     * own WsKeyValuePairs subclass under a different namespace.
     */
    private org.alrania.integration.server.implementation.webservice.WsKeyValuePairs conditionVariables;

    public Breakpoint() {
    }

    public BreakLocation getLocation() {
        return location;
    }

    public void setLocation(BreakLocation location) {
        this.location = location;
    }

    public String getConditionScript() {
        return conditionScript;
    }

    public void setConditionScript(String conditionScript) {
        this.conditionScript = conditionScript;
    }

    public org.alrania.integration.server.implementation.webservice.WsKeyValuePairs getConditionVariables() {
        return conditionVariables;
    }

    public void setConditionVariables(org.alrania.integration.server.implementation.webservice.WsKeyValuePairs conditionVariables) {
        this.conditionVariables = conditionVariables;
    }

    private static final org.apache.axis.description.TypeDesc typeDesc = org.alrania.integration.server.implementation.webservice.AxisPortStub.typeDesc(
            Breakpoint.class, "urn:org.alrania.integration.server.implementation.webservice.interchange.treemapper.TreeMapperInfoProvider", "location", "conditionScript", "conditionVariables");

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
