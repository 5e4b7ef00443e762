/*
 * Lets the user pick the root element from a given collection of names and writes that choice into
 * the structure. The list and its validation live in RootNodePageUi. This page passes focus
 * requests, disposal, forward-navigation checks and an existing structure's root through to it.
 */
package org.alrania.integration.client.ui.structure.editor.xml.wizard;

import java.util.Collection;

import javax.swing.JPanel;

import org.alrania.application.ui.look.WizardStyleSheet;
import org.alrania.application.ui.wizard.AbstractWizardPage;
import org.alrania.application.ui.wizard.Wizard;
import org.alrania.application.ui.wizard.WizardPageLayout;
import org.alrania.integration.data.structure.XmlStructure;

public final class XmlStructureWizardRootNodePage extends AbstractWizardPage implements XmlStructureWizardPage {

	private final RootNodePageUi ui;

	public XmlStructureWizardRootNodePage(Wizard parent, Collection<String> roots, String subTitle) {
		super(parent, subTitle);

		ui = new RootNodePageUi(this, roots);
		// Undo/redo is hooked up as soon as the UI exists.
		ui.installUndoRedo(getUndoRedoInstaller());
	}

	XmlStructureWizardRootNodePage(Wizard parent, Collection<String> roots) {
		this(parent, roots, PackageResources.RootNodePage.DEFAULT_SUB_TITLE);
	}

	void setStructureToEdit(XmlStructure structureToEditOrNull) {
		ui.setSelectedRoot(structureToEditOrNull);
	}

	public void requestFocus() {
		ui.requestFocus();
	}

	/**
	 * Forward navigation is blocked while the UI reports invalid input.
	 */
	public boolean prepareForForwardNavigation() {
		return ui.isInputValid();
	}

	@Override
	public void applyTo(XmlStructure structure) {
		String selection = ui.getSelectedRoot();
		// An empty selection leaves any root name already on the structure unchanged, such as one
		// set by the start page.
		if (selection.length() > 0) {
			structure.setRootNodeName(selection);
	    }
	}

	@Override
	protected void dispose() {
		ui.dispose();
	}

	@Override
	protected JPanel layoutPage() {
		WizardPageLayout layout = WizardStyleSheet.emptyPageLayout(PackageResources.RootNodePage.MAIN_CAPTION);
		layout.add(ui, true, true);
		return layout.asCenterBorderLayout();
	}
}
