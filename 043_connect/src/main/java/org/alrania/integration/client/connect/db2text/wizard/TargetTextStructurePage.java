/*
 * Wizard page where the user picks an existing text document or has one generated from the source
 * database structure. A TextTargetPageUi backed by a TableToTextStructureFactory does the work.
 * The page copies the UI's validity into its continue flag and passes the remaining calls through.
 * setSourceStructure supplies the factory input that generation uses.
 */
package org.alrania.integration.client.connect.db2text.wizard;

import com.google.common.base.Supplier;

import javax.swing.JPanel;

import org.alrania.application.ui.look.WizardStyleSheet;
import org.alrania.application.ui.window.editor.EditorPanel;
import org.alrania.application.ui.wizard.AbstractWizardPage;
import org.alrania.application.ui.wizard.WizardPageLayout;
import org.alrania.integration.client.connect.text.TextStructureFactory;
import org.alrania.integration.client.connect.text.TextTargetPageUi;
import org.alrania.integration.client.ui.entity.EntityExplorerSupport;
import org.alrania.integration.data.entity.TextDocument;
import org.alrania.integration.data.structure.DatabaseStructure;
import org.alrania.ui.UiThreadSupplier;
import org.alrania.ui.selection.SelectionChangedEvent;
import org.alrania.ui.selection.SelectionListener;

final class TargetTextStructurePage extends AbstractWizardPage {

	private final TextTargetPageUi<DatabaseStructure> ui;

	public TargetTextStructurePage(DatabaseToTextWizard wizard,
			EntityExplorerSupport projectExplorer) {
		super(wizard, "Target Text Structure");
		// The factory gets the wizard's folders, so generated documents go into the wizard folder.
		TextStructureFactory<DatabaseStructure> structureFactory = new TableToTextStructureFactory(
				wizard.getFolders());
		EditorPanel editorPanel = new EditorPanel(wizard.getWindow());
		String helpText = "Alrania can create a Text Structure that matches your source table.";
		this.ui = new TextTargetPageUi<DatabaseStructure>(projectExplorer,
				structureFactory, editorPanel, helpText);
		// Each selection change rechecks validity, so the continue state follows the current
		// choice.
		this.ui.addSelectionListener(new SelectionListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				updateCanContinue();
			}
		});
		// Called once during construction so the continue state matches the UI from the start.
		updateCanContinue();
	}

	private void updateCanContinue() {
		boolean canCountinue = ui.isInputValid();
		setCanContinue(canCountinue);
	}

	public void setSourceStructure(DatabaseStructure sourceStructure) {
		ui.setStructureFactoryInput(sourceStructure);
	}

	public TextDocument getSelectedDocument() {
		return ui.getSelectedDocument();
	}

	@Override
	public boolean prepareForForwardNavigation() {
		// The UI is queried through UiThreadSupplier so that allowsRemoval runs on the UI thread.
		// Its answer is returned as the result of forward navigation.
		return UiThreadSupplier.call(new Supplier<Boolean>() {
			@Override
			public Boolean get() {
				return ui.allowsRemoval();
			}
		});
	}

	@Override
	protected void dispose() {
		ui.dispose();
	}

	@Override
	public void requestFocus() {
		ui.requestFocus();
	}

	@Override
	protected JPanel layoutPage() {
		WizardPageLayout layout = WizardStyleSheet.emptyPageLayout(
				"Select A Text Structure",
				"Select an existing Text Document or create a new one:");
		layout.add(ui, true, true);
		JPanel panel = layout.asCenterBorderLayout();
		// Undo and redo are installed on the finished panel's whole component tree, so they cover
		// the UI placed in it.
		getUndoRedoInstaller().installIntoComponentTree(panel);
		return panel;
	}
}
