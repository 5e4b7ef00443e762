/*
 * Gathers an OID, an optional name and attributes, then builds an ObjectClassStructure. setOid
 * must come before getStructure.
 */
package org.alrania.integration.ldap.structure;

import java.util.LinkedHashMap;
import java.util.Map;

public class ObjectClassStructureBuilder {

    private NumericOid oid;
    private String name;
    /**
     * Keyed by attribute name in insertion order. Adding a second attribute with the same name
     * replaces the first but keeps the original position.
     */
    private Map<String, LdapStructureAttribute> attributes = new LinkedHashMap<String, LdapStructureAttribute>();

    public void setOid(final NumericOid oid) {
        if (oid == null) {
            throw new NullPointerException("oid");
        }
        this.oid = oid;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void addAttribute(final LdapStructureAttribute attribute) {
        attributes.put(attribute.getName(), attribute);
    }

    public ObjectClassStructure getStructure() {
        if (oid == null) {
            throw new IllegalStateException("Must set the OID first");
        }
        // The name is not checked here, so it may still be null.
        final ObjectClassStructure structure = new ObjectClassStructureImpl(oid, name, attributes.values());
        // Only the attributes are reset after a build. The OID and name carry over to the next
        // getStructure call.
        attributes = new LinkedHashMap<String, LdapStructureAttribute>();
        return structure;
    }
}
