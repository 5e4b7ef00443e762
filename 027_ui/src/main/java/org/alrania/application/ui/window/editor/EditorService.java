/*
 * Contract for managing editors: opening them normally, in a mode or detached, counting them,
 * finding one by id, and closing them singly or in groups. It also covers navigation history and
 * order, listeners, its own UI and a quick selector, and it combines EditorDisplayer,
 * ActiveObjectProvider and EditorOwner.
 */
package org.alrania.application.ui.window.editor;

import java.util.Collection;

import org.alrania.application.ui.window.editor.service.BackwardForwardStack;
import org.alrania.application.ui.window.editor.service.EditorMemento;
import org.alrania.application.ui.window.event.ActiveObjectProvider;
import org.alrania.ui.UiProvider;

public interface EditorService extends EditorDisplayer, ActiveObjectProvider, EditorOwner {

    void activate();

    void deactivate();

    Editor getActiveEditor();

    @Override
    void openEditor( Editor editor );

    void openEditor( Editor editor, String mode );

    void openEditorDetached( Editor editor );

    int getNumberOfEditors();

    @Override
    Editor[] getOpenEditors();

    Editor getEditor( String id );

    boolean closeAllEditors();

    boolean closeEditors( Collection<Editor> editors );

    boolean closeEditors( String id );

    /**
     * Redeclared from EditorOwner, whose contract returns true when the editor was closed.
     */
    @Override
    boolean closeEditor( Editor editor );

    boolean closeOtherEditors( Editor editor );

    BackwardForwardStack getBackwardForwardStack();

    void addEditorServiceListener( EditorServiceListener listener );

    void removeEditorServiceListener( EditorServiceListener listener );

    UiProvider getUi();

    Editor[] getNavigationOrder();

    EditorMemento getEditorMemento();

    void openQuickSelector();
}
