/*
 * ObjectClassStructure that keeps an OID, a name and its own copy of the attribute list.
 */
package org.alrania.integration.ldap.structure;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

class ObjectClassStructureImpl implements ObjectClassStructure {

    private final NumericOid oid;
    private final String name;
    private final List<LdapStructureAttribute> attributes;

    ObjectClassStructureImpl(final NumericOid oid, final String name, final Collection<LdapStructureAttribute> attributes) {
        this.oid = oid;
        this.name = name;
        // Copying detaches the list from the caller's collection, such as the builder's map
        // values.
        this.attributes = new ArrayList<LdapStructureAttribute>(attributes);
    }

    @Override
    public LdapStructureAttribute[] getAttributes() {
        // Returns a new array on every call, so callers cannot change the stored list. The
        // attribute objects themselves are shared.
        return attributes.toArray(new LdapStructureAttribute[attributes.size()]);
    }

    @Override
    public NumericOid getOid() {
        return oid;
    }

    @Override
    public String getName() {
        return name;
    }
}
