/*
 * Operations the controller calls to show the selector of all open editors, or of one category's
 * editors inside a given dialog.
 */
package org.alrania.application.ui.window.editor.service;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.editor.EditorCategory;
import org.alrania.application.ui.window.editor.EditorSelectorWindow;
import org.alrania.ui.dialog.KongaDialog;

interface CategoryControlView {

	void openGlobalEditorSelector();
	
	EditorSelectorWindow openEditorSelector(ApplicationWindow appWin, EditorCategory category, KongaDialog dialog);
}
