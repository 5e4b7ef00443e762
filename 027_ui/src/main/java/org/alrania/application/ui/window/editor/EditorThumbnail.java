package org.alrania.application.ui.window.editor;

import javax.swing.JComponent;

import org.alrania.system.Disposable;

/** A visual representation of an Editor */
public interface EditorThumbnail extends Disposable {

    /**
     * The editor this thumbnail represents.
     */
    Editor getEditor();

    JComponent getUi();

    void setActive( boolean active );

    void addNotification();
}
