/*
 * Wizard that edits or creates an LDAP structure, as a source or as a target, by driving an
 * LdapStructurePageChain. Both factories attach an edit chain, so a null structure starts an empty
 * chain. On finish it asks the chain for the defined structure and keeps it for later reads.
 */
package org.alrania.integration.client.ui.structure.editor.ldap;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.wizard.ApplicationWindowWizard;
import org.alrania.integration.client.ui.entity.EntityExplorerSupport;
import org.alrania.integration.data.structure.LdapStructure;

public final class LdapStructureWizard extends ApplicationWindowWizard<LdapStructure> {

	private LdapStructure definedStructure;
	
	private LdapStructureWizard(ApplicationWindow parentWindow) {
		super(parentWindow);
		setTitle(PackageResources.Wizard.TITLE);
	}

	public static LdapStructureWizard newTargetWizard(LdapStructure structToEdit, EntityExplorerSupport entityExplorerSupport) {
		LdapStructureWizard wizard = new LdapStructureWizard(entityExplorerSupport.getWindow());
		wizard.setPageChain(LdapStructurePageChain.newEditTargetChain(wizard, structToEdit, entityExplorerSupport));
		return wizard;		
	}
	
	public static LdapStructureWizard newSourceWizard(LdapStructure structToEdit, EntityExplorerSupport entityExplorerSupport) {
		LdapStructureWizard wizard = new LdapStructureWizard(entityExplorerSupport.getWindow());
		wizard.setPageChain(LdapStructurePageChain.newEditSourceChain(wizard, structToEdit, entityExplorerSupport));
		return wizard;		
	}
	
	/**
	 * Cancelling is always accepted with no extra work.
	 */
	@Override
	protected boolean onWizardCancelled() {
		return true;
	}

	@Override
	protected LdapStructure finishWizard() {
		// The cast holds because both factories install an LdapStructurePageChain; the stored
		// result stays null until the wizard finishes.
		definedStructure = ((LdapStructurePageChain) getPageChain()).getDefinedStructure();
		return definedStructure;
	}

	public LdapStructure getDefinedStructure() {
		return definedStructure;
	}
	
}
