/*
 * Routes an editor's keystrokes and mouse events to registered Swing actions and to a popup-menu
 * handler, and reports whether each event was consumed. For keystrokes, the keystroke itself is
 * the action key. Mouse events are dispatched by event id to protected hooks that subclasses may
 * override. Both press and release are checked for the popup trigger, because platforms differ on
 * which one carries it. Matched actions are handed to ActionUtils.runLater with the editor or
 * source and the key's string.
 */
package org.alrania.application.ui.window.editor;

import com.google.common.collect.Maps;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.Map;

import javax.swing.Action;
import javax.swing.KeyStroke;

import org.alrania.ui.action.ActionUtils;
import org.alrania.ui.util.PopupMenuRequestHandler;
import org.alrania.ui.widget.popup.PopupMenuUtils;

public class DefaultEditorController implements EditorController {

    /**
     * Keys may be any object; KeyStroke keys match by equal key and modifiers.
     */
    private final Map<Object,Action> actionMap = Maps.newHashMap();
    private PopupMenuRequestHandler popupRequestHandler;

    public final void setPopupMenuRequestHandler(final PopupMenuRequestHandler handler) {
        this.popupRequestHandler = handler;
    }

    public boolean processKeyStroke(final Editor targetEditor, final KeyStroke keyStroke) {
        final Action action = getAction(keyStroke);
        // A missing or disabled action leaves the event unconsumed, so other handlers still
        // receive it.
        if (action != null && action.isEnabled()) {
            ActionUtils.runLater(action, targetEditor, keyStroke.toString());
            return true;
        }

        return false;
    }

    public boolean processMouseEvent(final Editor targetEditor, final MouseEvent e) {
        // Moved, dragged and wheel events fall through to false.
        switch (e.getID()) {
            case MouseEvent.MOUSE_ENTERED:
                return handleMouseEntered(targetEditor, e);

            case MouseEvent.MOUSE_PRESSED:
                return handleMousePressed(targetEditor, e);

            case MouseEvent.MOUSE_RELEASED:
                return handleMouseReleased(targetEditor, e);

            case MouseEvent.MOUSE_CLICKED:
                return handleMouseClicked(targetEditor, e);

            case MouseEvent.MOUSE_EXITED:
                return handleMouseExited(targetEditor, e);
        }

        return false;
    }

    protected boolean handleMouseEntered(final Editor targetEditor, final MouseEvent e) {
        return false;
    }

    protected boolean handleMouseExited(final Editor targetEditor, final MouseEvent e) {
        return false;
    }

    protected boolean handleMouseClicked(final Editor targetEditor, final MouseEvent e) {
        return false;
    }

    protected boolean handleMousePressed(final Editor targetEditor, final MouseEvent e) {
        // Consumption depends on the handler's answer, and nothing is consumed when no handler is
        // set.
        if (PopupMenuUtils.isPopupTrigger(e) && popupRequestHandler != null) {
            return popupRequestHandler.popupMenuRequested((Component) e.getSource(), e);
        }
        return false;
    }

    protected boolean handleMouseReleased(final Editor targetEditor, final MouseEvent e) {
        if (PopupMenuUtils.isPopupTrigger(e) && popupRequestHandler != null) {
            return popupRequestHandler.popupMenuRequested((Component) e.getSource(), e);
        }
        return false;
    }

    /**
     * Registering a key again replaces its action; passing null removes it.
     */
    public final void registerAction(final Object key, final Action action) {
        if (action != null) {
            actionMap.put(key, action);
        } else {
            actionMap.remove(key);
        }
    }

    protected final Action getAction(final Object key) {
        return actionMap.get(key);
    }

    /**
     * Unlike processKeyStroke, this runs the action whatever its enabled state.
     */
    protected final boolean triggerAction(final Object key, final Object source) {
        final Action action = getAction(key);
        if (action != null) {
            ActionUtils.runLater(action, source, key.toString());
            return true;
        }

        return false;
    }
}
