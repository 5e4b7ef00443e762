package org.alrania.application.ui.window.editor;

import java.awt.event.MouseEvent;

import javax.swing.KeyStroke;

/**
 * Receives input events aimed at an editor. Returning true tells the caller to stop processing the
 * event.
 */
public interface EditorController {

    /**
     * Returns whether the event has been consumed.
     */
    boolean processKeyStroke(Editor targetEditor, KeyStroke keyStroke);

    /**
     * Returns whether the event has been consumed.
     */
    boolean processMouseEvent(Editor targetEditor, MouseEvent e);
}
