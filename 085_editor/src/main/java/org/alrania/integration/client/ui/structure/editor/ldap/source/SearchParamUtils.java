/*
 * Builds default filter text for a structure entry node.
 */
package org.alrania.integration.client.ui.structure.editor.ldap.source;

import org.alrania.integration.ldap.structure.LdapStructureEntryNode;

final class SearchParamUtils {
    
    /**
     * A node named "person" gives "(objectClass=person)".
     */
    static String getDefaultFilter(LdapStructureEntryNode node) {
        String oclass = node.getName();
        return "(objectClass=" + oclass + ")";    
    }
    
    private SearchParamUtils() {
    }
}
