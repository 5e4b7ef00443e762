/*
 * Base controller that consumes nothing: both methods return false, so subclasses override only
 * what they handle.
 */
package org.alrania.application.ui.window.editor;

import java.awt.event.MouseEvent;

import javax.swing.KeyStroke;

public abstract class EditorControllerAdapter implements EditorController {

    public boolean processKeyStroke(final Editor targetEditor, final KeyStroke keyStroke) {
        return false;
    }

    public boolean processMouseEvent(final Editor targetEditor, final MouseEvent e) {
        return false;
    }
}
