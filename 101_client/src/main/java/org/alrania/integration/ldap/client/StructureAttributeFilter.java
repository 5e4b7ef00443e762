/*
 * Decides which attributes of LDAP structure entries pass, using the class entries of one
 * LdapStructure copied into a set at construction. Entries outside that set reject every
 * attribute, and extended attributes of known entries always pass. Any other attribute passes when
 * the entry has no attribute-name list or when its name is in that list. Name sets are built
 * lazily and memoised per entry OID.
 */
package org.alrania.integration.ldap.client;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Map;
import java.util.Set;

import org.alrania.integration.data.structure.LdapStructure;
import org.alrania.integration.ldap.structure.AttributeFilter;
import org.alrania.integration.ldap.structure.LdapStructureAttribute;
import org.alrania.integration.ldap.structure.LdapStructureEntry;
import org.alrania.integration.ldap.structure.NumericOid;

public final class StructureAttributeFilter implements AttributeFilter {

    /**
     * Membership relies on LdapStructureEntry equals and hashCode.
     */
    private final Set<LdapStructureEntry> entries;
    /**
     * A null value is stored on purpose: it records that the entry had no name list, so every
     * attribute of that entry passes.
     */
    private final Map<NumericOid, Set<String>> selectedAttributes;

    public StructureAttributeFilter(LdapStructure struct) {
        entries = Sets.newHashSet();
        for(LdapStructureEntry entry : struct.getClassEntries()) {
            entries.add(entry);
        }
        selectedAttributes = Maps.newHashMap();
    }

    public boolean test(LdapStructureEntry entry, LdapStructureAttribute attr) {
        if(!entries.contains(entry)) {
            return false;
        }
        if(entry.isExtendedAttribute(attr)) {
            return true;
        }

        NumericOid entryOid;
        entryOid = entry.getOid();
        Set<String> attrs;
        // containsKey is used rather than a null check on get, so that a memoised null is not
        // rebuilt each call. Example: if getAttributeNames returns null for OID X, X maps to null
        // and test returns true for every attribute of X.
        if(selectedAttributes.containsKey(entryOid)) {
            attrs = selectedAttributes.get(entryOid);
        }
        else {
            String[] attrsArr;
            attrsArr = entry.getAttributeNames();
            if(attrsArr != null) {
                attrs = Sets.newHashSet(attrsArr);
            }
            else {
                attrs = null;
            }
            selectedAttributes.put(entryOid, attrs);
        }

        if(attrs != null) {
            // Names are compared exactly, using case-sensitive String equality.
            return attrs.contains(attr.getName());
        }
        return true;
    }
}
