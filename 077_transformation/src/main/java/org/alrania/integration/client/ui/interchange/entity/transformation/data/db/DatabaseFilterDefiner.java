/*
 * Asks the user for a row filter on a database structure and returns load input built from it, or
 * null if the dialog is not confirmed with OK. The structure picks the editor: flat structures get
 * the SQL-based editor and all others get the tree editor. The editor is wrapped in a
 * non-resizable wizard-style dialog. Its input is read only after setVisible returns and OK was
 * pressed. Calls must come from the event dispatch thread.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.data.db;

import java.awt.EventQueue;

import javax.swing.JComponent;
import javax.swing.JFrame;

import org.alrania.application.ui.look.Colors;
import org.alrania.application.ui.widget.WizardStyleDialog;
import org.alrania.integration.data.structure.DatabaseStructure;
import org.alrania.integration.loadsource.serverapi.LoadSourceDataInput;
import org.alrania.ui.Empty;
import org.alrania.ui.UiProvider;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.util.UiUtils;

public final class DatabaseFilterDefiner {

	private final FilterDefiner definer;
	
	private DatabaseFilterDefiner(DatabaseStructure dbStructure) {
		this.definer = createDelegate(dbStructure);
	}
	
	public FilterDefiner getDefiner() {
		return this.definer;
	}
	
	/**
	 * The same editor instance both supplies the dialog's content and is queried for input
	 * afterwards, so what the user typed is still in its text area when getInput runs.
	 */
	public static LoadSourceDataInput getInput(DatabaseStructure dbStructure) {
		assert EventQueue.isDispatchThread() : "This method must be called on the EDT";
		DatabaseFilterDefiner wrapper = new DatabaseFilterDefiner(dbStructure);
		KongaDialog dialog = createDialog(UiUtils.getActiveFrame(), wrapper.getDefiner());
		dialog.setVisible(true);
		if (dialog.wasOkPressed()) {
			return wrapper.getDefiner().getInput();
		}
		return null;
	}

	private FilterDefiner createDelegate(DatabaseStructure dbStructure) {
		// Any structure that is not flat goes to the tree editor, whose constructor rejects
		// anything not of Tree nature.
		return dbStructure.isFlat() ? new FlatStructureFilterDefiner(dbStructure) : new TreeStructureFilterDefiner(dbStructure);
	}
	
	private static KongaDialog createDialog(JFrame dialogParent, UiProvider definerUi) {
		JComponent definerPanel = BorderLayoutBuilder.fillWith(definerUi);
		definerPanel.setBorder(Empty.border(10));
		definerPanel.setOpaque(true);
        UiUtils.setPanelBackgrounds(definerPanel, Colors.NEUTRAL_BACKGROUND);
		KongaDialog dialog = new WizardStyleDialog(dialogParent, Strings.get("SourceFilterDialog.Title"), definerPanel);
		dialog.setResizable(false);
		// Keyed on this class, so every filter dialog shares one managed location.
		dialog.manageLocation(DatabaseFilterDefiner.class);
		dialog.setOkButtonAsDefault();
		return dialog;
	}
}
