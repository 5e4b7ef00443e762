/*
 * Wizard page that hosts the search-parameter UI and passes populate, edit, apply, focus and
 * dispose calls on to it, adding the page title, captions and help id.
 */
package org.alrania.integration.client.ui.structure.editor.ldap.source;

import javax.swing.JPanel;

import org.alrania.application.ui.look.WizardStyleSheet;
import org.alrania.application.ui.wizard.AbstractWizardPage;
import org.alrania.application.ui.wizard.Wizard;
import org.alrania.application.ui.wizard.WizardPageLayout;
import org.alrania.integration.client.ui.structure.editor.ldap.LdapStructureWizardPage;
import org.alrania.integration.data.location.LdapLocation;
import org.alrania.integration.data.structure.LdapStructure;
import org.alrania.integration.ldap.structure.LdapStructureEntryNode;

public final class SearchParametersDefinitionPage extends AbstractWizardPage
		implements LdapStructureWizardPage {

	/**
	 * Field initializers run after the super constructor and before the constructor body. So
	 * getUndoRedoInstaller is called on an initialized wizard page, and ui exists before
	 * layoutPage uses it.
	 */
	private final SearchParametersDefinitionPageUi ui = createUi();

	public SearchParametersDefinitionPage(Wizard wizard) {
		super(wizard, PackageResources.SearchParamsPage.TITLE);
		// The page never blocks continuing; no input is validated here.
		setCanContinue(true);
		setHelpId("integration.transformation.wizard.ldap");
		layoutPage();
	}

	@Override
	public void applyTo(LdapStructure ldapStructure) {
		ui.applyTo(ldapStructure);
	}

	/**
	 * Must be called before setStructureToEdit, applyTo or requestFocus, because the UI creates
	 * its definers here and those calls read them.
	 */
	public void populate(LdapLocation source, LdapStructureEntryNode[] entries) {
		ui.setStructureEntries(source, entries);
	}

	public void setStructureToEdit(LdapStructure ldapStructure) {
		ui.setStructureToEdit(ldapStructure);
	}

	public void requestFocus() {
		ui.requestFocus();
	}

	protected void dispose() {
		ui.dispose();
	}

	private SearchParametersDefinitionPageUi createUi() {
		SearchParametersDefinitionPageUi ui = new SearchParametersDefinitionPageUi();
		ui.setUndoRedoInstaller(getUndoRedoInstaller());
		return ui;
	}

	protected JPanel layoutPage() {

		WizardPageLayout layout = WizardStyleSheet.emptyPageLayout(
				PackageResources.SearchParamsPage.MAIN_CAPTION,
				PackageResources.SearchParamsPage.SUB_CAPTION
		);
		layout.add(ui, true, true);
		return layout.asCenterBorderLayout();
	}
}
