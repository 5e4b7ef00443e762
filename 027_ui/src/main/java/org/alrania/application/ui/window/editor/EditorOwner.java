package org.alrania.application.ui.window.editor;

/**
 * Implemented by holders of editors, including EditorService.
 */
public interface EditorOwner {

    /**
     * @return true if the editor was closed.
     */
    boolean closeEditor( Editor editor );
}
