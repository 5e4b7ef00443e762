/*
 * Closes a batch of editors, skipping one excluded editor. It first splits them into dirty and
 * clean sets. A prompter then asks which dirty editors to save, and those are saved and closed one
 * by one. The dirty editors not chosen are opened and then closed through the service, and only
 * after that are the clean ones closed. getNumberOfEditorsThatWereClosed is meant to be read after
 * closeEditors; -1 there means the save prompt was cancelled.
 */
package org.alrania.application.ui.window.editor.service;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.window.editor.Editor;
import org.alrania.application.ui.window.editor.SaveEditorException;

final class EditorCloser {

	private final DefaultEditorService editorService;

	/**
	 * Counts successful closes across the steps of closeEditors, or holds -1 after a cancelled
	 * prompt.
	 */
	private int editorsThatWereClosed;

	/**
	 * Both sets are rebuilt on each closeEditors call, and the later steps read them rather than
	 * taking parameters.
	 */
	private Set<Editor> cleanEditors;
	private Set<Editor> dirtyEditors;

	EditorCloser(DefaultEditorService editorService) {
		this.editorService = editorService;
	}

	void closeEditors(Collection<Editor> editors, Editor excludedEditor) {
		collectDirtyAndCleanEditors(editors, excludedEditor);
		// A cancelled prompt or a failed save leaves every clean editor open.
		if (!handleDirtyEditors()) {
			return;
		}
		handleCleanEditors();
	}

	int getNumberOfEditorsThatWereClosed() {
		return editorsThatWereClosed;
	}

	private void collectDirtyAndCleanEditors(
		Collection<Editor> editors,
		Editor excludedEditor)
	{
		cleanEditors = new HashSet<Editor>();
		dirtyEditors = new HashSet<Editor>();

		for (Editor editor : editors) {
			// Matched by identity, so a null excludedEditor excludes nothing.
			if (editor == excludedEditor) {
				continue;
			}
			if (editor.isDirty()) {
				dirtyEditors.add(editor);
			}
			else {
				cleanEditors.add(editor);
			}
		}
	}

	private Editor[] getEditorsToSave() {
		EditorsToSaveCollector editorsToSaveCollector = getEditorsToSaveCollector();
		Editor[] editors = editorsToSaveCollector.collect();
		if (editorsToSaveCollector.wasCancelled()) {
			return null;
		}
		return editors;
	}

	private EditorsToSaveCollector getEditorsToSaveCollector() {
		return new SaveDirtyEditorsPrompter(editorService.getAppWin(), dirtyEditors);
	}

	private boolean handleDirtyEditors() {
		if (dirtyEditors.isEmpty()) {
			return true;
		}
		Editor[] editorsToSave = getEditorsToSave();
		if (editorsToSave == null) {
			// A cancelled prompt yields -1 and closes nothing.
			editorsThatWereClosed = -1;
			return false;
		}
		if (!saveEditors(editorsToSave)) {
			return false;
		}
		processRemainingDirtyEditors();
		return true;
	}

	private boolean saveEditors(Editor[] editors) {
		for (Editor editor : editors) {
			// Removed before saving so that processRemainingDirtyEditors only visits editors the
			// user did not choose, even if this save then fails.
			dirtyEditors.remove(editor);
			if (!saveEditor(editor)) {
				return false;
			}
			if (editorService.closeEditorImpl(editor, true)) {
				++ editorsThatWereClosed;
			}
		}
		return true;
	}

	private boolean saveEditor(Editor editor) {
		try {
			editor.save();
			return true;
		}
		catch (SaveEditorException e) {
			ErrorLog.attention(EditorCloser.class, e.getMessage(), e);
			return false;
		}
	}

	private void processRemainingDirtyEditors() {
		for (Editor editor : dirtyEditors) {
			editorService.openEditor(editor);
			if (editorService.closeEditorImpl(editor, true)) {
				++ editorsThatWereClosed;
			}
		}
	}

	private void handleCleanEditors() {
		for (Editor editor : cleanEditors) {
			if (!editorService.closeEditor(editor)) {
				// editor was not closed; show it and stop closing the rest
				editorService.openEditor(editor);
				break;
			}
			++ editorsThatWereClosed;
		}
	}
}
