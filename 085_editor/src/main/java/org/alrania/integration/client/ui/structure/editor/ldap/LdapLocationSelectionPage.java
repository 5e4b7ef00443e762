/*
 * LDAP structure wizard page whose selected LDAP location can be set and read.
 */
package org.alrania.integration.client.ui.structure.editor.ldap;

import org.alrania.integration.data.location.LdapLocation;

public interface LdapLocationSelectionPage extends LdapStructureWizardPage {

	void setSelectedLdapLocation(LdapLocation location);
	
	LdapLocation getSelectedLdapLocation();
}
