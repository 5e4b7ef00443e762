/*
 * Wizard page where the user defines where-clause filters for several tables at once.
 * setStructureToEdit loads the structure's existing hierarchical filters into the UI, and applyTo
 * ends any open edit and then writes the collected filters back. Since getNextPage returns null,
 * no page follows this one.
 */
package org.alrania.integration.client.ui.structure.editor.db;

import com.google.common.base.Preconditions;

import javax.swing.JPanel;

import org.alrania.application.ui.look.WizardStyleSheet;
import org.alrania.application.ui.wizard.AbstractWizardPage;
import org.alrania.application.ui.wizard.Wizard;
import org.alrania.application.ui.wizard.WizardPage;
import org.alrania.application.ui.wizard.WizardPageLayout;
import org.alrania.integration.data.structure.DatabaseStructure;
import org.alrania.integration.data.structure.database.DbTranFilters;
import org.alrania.integration.database.info.DatabaseObject;

public final class MultipleTableWhereClausePage extends AbstractWizardPage 
	implements DatabaseStructureWizardPage {

	private final MultipleTableWhereClausePageUi ui;

	public MultipleTableWhereClausePage(Wizard wizard, DatabaseObject[] tables) {
		super(wizard, PackageResources.MultipleTableWhereClausePage.SUB_TITLE);
		
		// The UI splits its height by the number of tables, so at least one table is required.
		Preconditions.checkArgument(
				tables.length > 0, 
				"tables cannot be empty");

		this.ui = new MultipleTableWhereClausePageUi(tables);
		ui.installUndoRedo(getUndoRedoInstaller());
		
		// Filters are optional, so the page allows continuing right away, even before any filter
		// is defined.
		setCanContinue(true);
	}

	public void requestFocus() {
		ui.requestFocus();
	}

	@Override
	public WizardPage getNextPage() {
		return null;
	}

	@Override
	public void applyTo(DatabaseStructure structure) {
		// Editing is ended in every table first, so that getDefinedFilters reads each table's
		// final contents.
		ui.terminateEdit();
		structure.setHierarchicalFilters(ui.getDefinedFilters());
	}

	@Override
	public void setStructureToEdit(StructureToEdit toEdit) {
		
		DbTranFilters filters = toEdit.getStructure()
				.getHierarchicalFilters();
		
		ui.setFilters(filters);
	}

	protected JPanel layoutPage() {
		WizardPageLayout layout = WizardStyleSheet.emptyPageLayout(
				PackageResources.MultipleTableWhereClausePage.MAIN_CAPTION,
				PackageResources.MultipleTableWhereClausePage.SUB_CAPTION);

		layout.setTransparent(false);

		layout.add(ui, true, true);

		return layout.asCenterBorderLayout();
	}
}
