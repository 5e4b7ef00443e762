package org.alrania.integration.client.ui.structure.editor.ldap;

import org.alrania.application.ui.wizard.WizardPage;
import org.alrania.integration.data.structure.LdapStructure;

/**
 * A simple interface implemented by wizard pages working with
 * {@link LdapStructure} in the class structure definition wizard.
 */
public interface LdapStructureWizardPage extends WizardPage {

	/**
	 * Applies the input this page has collected to the given
	 * {@link LdapStructure}.
	 * @param ldapStructure the structure to which the page's input should be
	 *            applied.
	 */
	void applyTo(LdapStructure ldapStructure);

}
