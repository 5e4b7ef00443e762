package org.alrania.application.ui.view;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.awt.AWTKeyStroke;
import java.awt.KeyEventDispatcher;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.SwingUtilities;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.editor.service.EditorSelectorList;
import org.alrania.ui.event.KeyStrokeProcessorDispatcher;
import org.alrania.ui.util.KeyUtils;
import org.alrania.ui.widget.ListSelectorWindow;

/**
 * A handler that handles key events for a given application window.
 * <p/>
 * Key events are first offered to a list of pre-processors. If none of them handles the event,
 * ctrl-tab and ctrl-shift-tab pressed in the application window are used to switch between editors.
 * 
 */
public class ViewKeyDispatcher implements KeyEventDispatcher {

    /**
     * Built once and shared by all dispatchers. They are matched by equality against each event's
     * keystroke.
     */
    private static AWTKeyStroke ctrlTab = KeyUtils.getCtrlDown(KeyEvent.VK_TAB);

    private static AWTKeyStroke ctrlShiftTab = KeyUtils.getCtrlShiftDown(KeyEvent.VK_TAB);

    private final ApplicationWindow appWin;

    private final List<KeyEventDispatcher> preProcessors;


    public ViewKeyDispatcher(ApplicationWindow appWin) {
        Preconditions.checkNotNull(appWin, "appWin");

        this.appWin = appWin;

        preProcessors = Lists.newArrayList();

        // Pre-processors are consulted in list order, and the first that returns true stops
        // dispatch. Only KeyStrokeProcessorDispatcher is registered.
        preProcessors.add(new KeyStrokeProcessorDispatcher());
    }


    /**
     * Dispatches the key event, first to the pre-processors and then to the editor navigation.
     *
     * @return true to specify that the key event should not be further dispatched
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent e) {
        // Pre-processors run first, so their key bindings win over editor switching.
        boolean processed = checkPreProcessors(e);

        if (!processed) {
            processed = checkPageNavigation(e);
        }

        return processed;
    }

    private boolean checkPreProcessors(KeyEvent e) {
        for (KeyEventDispatcher processor : preProcessors) {
            if (processor.dispatchKeyEvent(e)) {
                return true;
            }
        }

        return false;
    }


    /**
     * Checks for a key stroke indicating whether the editor should be switched or not.
     */
    private boolean checkPageNavigation(KeyEvent e) {
        // if the event is not originated from the window in which this dispatcher is registered,
        // ignore that event
        if (SwingUtilities.getWindowAncestor(e.getComponent()) != appWin.getFrame()) {
            // A KeyEventDispatcher sees key events from every window, so events from dialogs and
            // other frames are left alone.
            return false;
        }

        // The keystroke includes modifiers and event type, so only events equal to ctrlTab or
        // ctrlShiftTab match.
        AWTKeyStroke event = AWTKeyStroke.getAWTKeyStrokeForEvent(e);
        int editorCount = appWin.getEditorService().getNumberOfEditors();

        if (event.equals(ctrlTab)) {
            // With fewer than two editors there is nothing to switch to. The keystroke is still
            // consumed, so it is not dispatched any further.
            if (editorCount >= 2) {
                selectEditor(ListSelectorWindow.Direction.NEXT);
            }

            return true;
        }
        else if (event.equals(ctrlShiftTab)) {
            if (editorCount >= 2) {
                selectEditor(ListSelectorWindow.Direction.PREVIOUS);
            }

            return true;
        }

        return false;
    }

    private void selectEditor(ListSelectorWindow.Direction dir) {
        // A new selector list is built for every switching keystroke.
        new EditorSelectorList(appWin.getEditorService()).display(dir);
    }
}
