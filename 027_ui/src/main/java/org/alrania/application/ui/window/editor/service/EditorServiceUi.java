/*
 * The operations every editor display mode provides to the service: adding, selecting, detaching
 * and removing editors, reporting open and active editors, and updating titles, notifications and
 * the quick selector.
 */
package org.alrania.application.ui.window.editor.service;

import java.util.List;

import org.alrania.application.ui.window.editor.Editor;
import org.alrania.ui.UiProvider;

public interface EditorServiceUi
extends UiProvider
{
	void addEditor(Editor editor);
	Editor getActiveEditor();
	boolean isDisplayingEditor(Editor editor);
	void selectEditor(Editor openEditor);
	int getNumberOfOpenEditors();
	List<Editor> getOpenEditors();
	void updateTitleAndIcon(Editor editor);
	void removeEditor(Editor editor, Editor selectOnSuccess);
	void addDetachedEditor(Editor editor);
	void detachEditor(Editor editor);
	void addNotification(Editor editor);
	void openQuickSelector();
	void prepareForUiSwitch();
}
