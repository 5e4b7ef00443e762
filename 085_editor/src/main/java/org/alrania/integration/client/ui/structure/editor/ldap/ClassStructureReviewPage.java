/*
 * Wizard page that shows the attribute tree for the chosen object classes, backed by a
 * ClassStructureReviewModel and its ClassStructureReviewUi. Setting object classes starts the
 * model's background structure load. applyTo and the getDefined methods read the tree as it is at
 * that moment, which is the empty initial tree until a load finishes.
 */
package org.alrania.integration.client.ui.structure.editor.ldap;

import javax.swing.JPanel;

import org.alrania.application.ui.look.WizardStyleSheet;
import org.alrania.application.ui.wizard.AbstractWizardPage;
import org.alrania.application.ui.wizard.Wizard;
import org.alrania.application.ui.wizard.WizardPageLayout;
import org.alrania.integration.client.ldap.ui.SelectedObjectClasses;
import org.alrania.integration.data.structure.LdapStructure;
import org.alrania.integration.ldap.structure.LdapStructureEntry;
import org.alrania.integration.ldap.structure.LdapStructureEntryNode;

/**
 * Wizard page to review the LDAP structure and the selected object classes.
 */
public final class ClassStructureReviewPage extends AbstractWizardPage implements LdapStructureWizardPage {

	private final ClassStructureReviewModel model;
	private final ClassStructureReviewUi ui;
	
	public ClassStructureReviewPage(Wizard wizard, ClassStructureReviewModel model) {
		super(wizard, PackageResources.Wizard.StructureReviewer.TITLE);
		
		this.model = model;
		ui = new ClassStructureReviewUi(this, model);

		setHelpId("integration.transformation.wizard.ldap");
		// Continuing is allowed from the start; the page does not wait for the structure load to
		// finish.
		setCanContinue(true);
		
		layoutPage();
	}

	public void setObjectClasses(SelectedObjectClasses classes) {
		model.setSelectedClasses(classes);
	}

	@Override
	public void applyTo(LdapStructure structure) {
		ui.applyTo(structure);
	}

	public LdapStructureEntry[] getDefinedEntries() {
		return model.getTreeModel().getDefinedEntries();
	}

	public LdapStructureEntryNode[] getDefinedEntryNodes() {
		return model.getTreeModel().getDefinedEntryNodes();
	}
	
	public void requestFocus() {
		ui.requestFocus();
	}
	
	/**
	 * Places the UI so it fills the page under the main and sub captions, and returns the result
	 * as a center border layout panel.
	 */
	protected JPanel layoutPage() {
		WizardPageLayout layout = WizardStyleSheet.emptyPageLayout(
				PackageResources.Wizard.StructureReviewer.MAIN_CAPTION,
				PackageResources.Wizard.StructureReviewer.SUB_CAPTION);
		layout.add(ui, true, true);
		
		return layout.asCenterBorderLayout();
	}
}
