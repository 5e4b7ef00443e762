/*
 * Turns category clicks, hovers and close commands into editor-service and view calls, and owns
 * the one editor selector popup. Activating or hovering a category either switches to its only
 * editor or opens a selector for it. At most one selector window is tracked at a time, together
 * with the category that opened it and a dialog that is reused. When the dialog is hidden, closed
 * or disposed it clears that tracking state, so the next request builds a new dialog. Popup menus
 * set a blocked flag, which makes getHoverDelay return -1.
 */
package org.alrania.application.ui.window.editor.service;

import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.MouseInfo;
import java.awt.Point;
import java.util.List;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.editor.Editor;
import org.alrania.application.ui.window.editor.EditorCategory;
import org.alrania.application.ui.window.editor.EditorSelectorWindow;
import org.alrania.application.ui.window.editor.EditorService;
import org.alrania.ui.dialog.KongaDialog;

final class CategoryController {

	/**
	 * Base hover delay; cut to a third while a selector is open, so 1000 becomes 333.
	 */
	private static final int HOVER_DELAY = 1000;
	
	private final ApplicationWindow appWin;
	private final CategoryControlModel model;
	private CategoryControlView view;
	
	private EditorSelectorWindow editorSelectorWindow;
	private KongaDialog selectorDialog;
	private EditorCategory currentInvoker;
	
	private boolean hovererBlocked;
	
	public CategoryController(ApplicationWindow appWin, CategoryControlModel model) {
		this.appWin = appWin;
		this.model = model;
	}
	
	public void setView(CategoryControlView view) {
		this.view = view;
	}
	
	public void activateCategory(EditorCategory category) {
		List<Editor> editors = model.getEditors(category);
		// Callers expect at least one editor. With assertions off, an empty category falls through
		// to openEditorSelector.
		assert !editors.isEmpty();
		if (editors.size() == 1) {
			switchToSingleEditorCategory(editors.get(0));
		} else {
			openEditorSelector(category);
		}
	}
	
	private void switchToSingleEditorCategory(final Editor editor) {
		closeEditorSelector();
		
		// Open the editor later on the Event Dispatch Thread
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				model.getEditorService().openEditor(editor);					
			}
		});		
	}

	public void closeEditorSelector() {
		if (editorSelectorWindow != null) {
			editorSelectorWindow.close();
		}
	}

	public void handleHover(EditorCategory category) {
		// The active category with a single editor offers nothing to choose, so any selector is
		// closed instead.
		if (category == model.getActiveCategory()
				&& model.getNumberOfEditorsInCategory(category) == 1) {
			closeEditorSelector();
			return;
		}

		if (isMouseInsideSelectorWindow()) {
			// Allow mouse to travel directly from button to selector
			// without having the selector close while in transit.
			return;
		}

		// Categories without editors never open a selector on hover.
		if (model.getEditors(category).size() > 0) {
			openEditorSelector(category);
		}
	}

	private boolean isMouseInsideSelectorWindow() {
		if (editorSelectorWindow != null) {
			Point mouseLoc = MouseInfo.getPointerInfo().getLocation();
			return editorSelectorWindow.containsPoint(mouseLoc);
		}
		return false;
	}
	
	public void openGlobalEditorSelector() {
		closeEditorSelector();
		view.openGlobalEditorSelector();
	}
	
	public void openEditorSelector(EditorCategory category) {
		// Identity check: hovering the same category while its selector is open does nothing, so
		// repeated hovers do not rebuild it.
		if (category == currentInvoker
				&& editorSelectorWindow != null) {
			// do not open a selector again if 
			// 1) one is already open and 
			// 2) its invoker is not different from the current one
			return;
		}
		
		if (editorSelectorWindow != null) {
			// A selector opened by a different category is restored and disposed before the new
			// one is created.
			editorSelectorWindow.restoreOriginalEditor();
			editorSelectorWindow.dispose();
		}
		
		// Reused until its cleanup clears this field.
		if (selectorDialog == null) {
			selectorDialog = createSelectorDialog();
		}
		editorSelectorWindow = view.openEditorSelector(appWin, category, selectorDialog);
		currentInvoker = category;
	}
	
	private KongaDialog createSelectorDialog() {
		KongaDialog selectorDialog = new KongaDialog(appWin.getFrame(), "",
				Dialog.ModalityType.MODELESS) {
			@Override
			public void setVisible(boolean visible) {
				if (!visible) {
					cleanup();
				}
				super.setVisible(visible);
			}

			@Override
			protected void onDialogClose() {
				cleanup();
				super.onDialogClose();
			}

			protected void doAdditionalWorkOnDispose() {
				cleanup();
			}

			private void cleanup() {
				// Clearing all three fields makes isEditorSelectorOpen false and lets the next
				// openEditorSelector start from scratch.
				CategoryController.this.selectorDialog = null;
				CategoryController.this.editorSelectorWindow = null;
				CategoryController.this.currentInvoker = null;
			}
		};
		selectorDialog.setUndecorated(true);
		selectorDialog.setFocusable(false);
		return selectorDialog;
	}
	
	public boolean isHovererBlocked() {
		return hovererBlocked;
	}
	
	public void setHovererBlocked(boolean isBlocked) {
		hovererBlocked = isBlocked;
	}
	
	public int getHoverDelay() {
		if (hovererBlocked) {
			// -1 reports that hovering is off. Otherwise, with a selector open, integer division
			// gives 1000 / 3 = 333.
			return -1;
		}

		int delay = HOVER_DELAY;
		if (isEditorSelectorOpen()) {
			delay /= 3;
		}
		return delay;
	}

	private boolean isEditorSelectorOpen() {
		return editorSelectorWindow != null;
	}
	
	public void closeCategory(EditorCategory category) {
		model.closeCategory(category);
	}
	
	public void closeOtherCategories(EditorCategory category) {
		for (EditorCategory otherCategory : model.getCategories()) {
			// Identity comparison. Each other category is closed through the model, which hands
			// its editors to the editor service.
			if (otherCategory != category) {
				model.closeCategory(otherCategory);
			}
		}
	}
	
	public void closeOtherEditorsInCategory(EditorCategory category) {
		EditorService editorService = appWin.getEditorService();
		Editor activeEditor = editorService.getActiveEditor();
		if (activeEditor == null) {
			return;
		}
		
		// Does nothing unless the active editor belongs to this category; categorize maps a null
		// category to OTHER.
		if (!category.equals(model.categorize(activeEditor))) {
			return;
		}
		
		// getEditors returns a copy, so removing the active editor leaves the model unchanged.
		List<Editor> otherEditors = model.getEditors(category);
		otherEditors.remove(activeEditor);
		if (!otherEditors.isEmpty()) {
			editorService.closeEditors(otherEditors);
		}
	}
}
