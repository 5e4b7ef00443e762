package org.alrania.application.ui.window.editor.service;

import org.alrania.application.ui.window.editor.Editor;
import org.alrania.application.ui.window.editor.EditorCategory;

/**
 * Gets events from CategoryControlModel. For a new category, categoryOpened comes before
 * editorOpened. For an emptied category, editorClosed comes before categoryClosed.
 */
public interface CategoryControlModelListener {

	/**
	 * <p>
	 * Called when the first editor of a category is opened.
	 *
	 * @param category the category where the editor was opened
	 */
	void categoryOpened(EditorCategory category);
	
	/**
	 * <p>
	 * Called after an editor has been opened.
	 * <p>
	 * If the editor was the first of a new category, the
	 * {@linkplain #categoryOpened(EditorCategory) categoryOpened} method is
	 * called first.
	 *
	 * @see #categoryOpened(EditorCategory)
	 *
	 * @param category the category where the editor was opened
	 * @param editor the editor that was opened, not {@code null}
	 */
	void editorOpened(EditorCategory category, Editor editor);
	
	/**
	 * <p>
	 * Called when an editor has been closed.
	 * <p>
	 * If closing the editor caused the last editor of this category to close,
	 * the {@linkplain #categoryClosed(EditorCategory) categoryClosed} method is
	 * called afterwards.
	 *
	 * @see #categoryClosed(EditorCategory)
	 *
	 * @param category the category where the editor was closed
	 * @param editor the editor that was closed, not {@code null}
	 */
	void editorClosed(EditorCategory category, Editor editor);
	
	/**
	 * <p>
	 * Called when the last editor of a category is closed.
	 *
	 * @param category the category that was closed
	 */
	void categoryClosed(EditorCategory category);
	
	/**
	 * Called when an open editor's "dirty" property changes. The category is the editor's own, or
	 * OTHER when it has none.
	 */
	void editorPropertyChanged(EditorCategory category, Editor editor);
}
