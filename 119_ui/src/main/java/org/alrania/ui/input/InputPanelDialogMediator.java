/*
 * Attaches an InputPanel to an existing frame or KongaDialog without subclassing either. It gives
 * the window undo and redo keys backed by its own UndoManager, attaches that manager while the
 * window is open, and on close detaches it and, by default, disposes the panel. For dialogs it
 * also keeps the OK button, or the Continue or Apply button when there is no OK button, enabled
 * only while the panel's input is valid, and checks again on every input-change event.
 */
package org.alrania.ui.input;

import com.google.common.base.Preconditions;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JRootPane;
import javax.swing.RootPaneContainer;
import javax.swing.undo.UndoManager;

import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.util.KeyUtils;

public final class InputPanelDialogMediator {

    private final InputPanel panel;
    private final Window window;
    private final UndoManager undoManager;
    private boolean disposePanelOnDialogClose;
    private boolean bindOkToValidState;

    /**
     * OK-button tracking stays off for frames. Turning it on would fail the state check in
     * getOkButton, because a JFrame is not a KongaDialog.
     */
    public static InputPanelDialogMediator bind(InputPanel panel, JFrame frame) {
        return new InputPanelDialogMediator(panel, frame);
    }

    public static InputPanelDialogMediator bind(InputPanel panel,
                                                KongaDialog dialog) {

        InputPanelDialogMediator m = new InputPanelDialogMediator(panel, dialog);
        // Turning tracking on sets the button state at once, before any input change arrives.
        m.setBindOkToValidState(true);
        return m;
    }

    private InputPanelDialogMediator(InputPanel panel, Window window) {
        this.panel = panel;
        this.window = window;
        this.undoManager = new UndoManager();

        // The cast throws ClassCastException for a window that has no root pane.
        installKeyBindings((RootPaneContainer) window);

        // One listener object handles both the window events and the panel's input-change events.
        Listener listener = new Listener();
        window.addWindowListener(listener);
        panel.addInputChangeListener(listener);

        setDisposePanelOnDialogClose(true);
    }

    private void installKeyBindings(RootPaneContainer root) {
        JRootPane rootPane = root.getRootPane();
        InputMap iMap = rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        ActionMap aMap = rootPane.getActionMap();

        iMap.put(KeyUtils.UNDO, "undo");
        aMap.put("undo", new AbstractAction() {
            public void actionPerformed(ActionEvent evt) {
                if (undoManager.canUndo()) {
                    undoManager.undo();
                }
            }
        });

        iMap.put(KeyUtils.REDO, "redo");
        aMap.put("redo", new AbstractAction() {
            public void actionPerformed(ActionEvent evt) {
                if (undoManager.canRedo()) {
                    undoManager.redo();
                }
            }
        });
    }

    public void setDisposePanelOnDialogClose(boolean dispose) {
        disposePanelOnDialogClose = dispose;
    }

    /**
     * Turning tracking on refreshes the button immediately; turning it off leaves the button in
     * its last state.
     */
    public void setBindOkToValidState(boolean bind) {
        bindOkToValidState = bind;
        if (bind) {
            updateOkButton();
        }
    }

    private JButton getOkButton() {
        // Throws IllegalStateException when the window is not a KongaDialog.
        Preconditions.checkState(window instanceof KongaDialog);
        KongaDialog kd = (KongaDialog)window;
        JButton resultButton = kd.getOKButton();

        // Falls back from OK to Continue to Apply, and returns null when the dialog has none of
        // these buttons.
        if (resultButton == null) {
            resultButton = kd.getContinueButton();
            if (resultButton == null) {
                resultButton = kd.getApplyButton();
            }
        }

        return resultButton;
    }

    private void updateOkButton() {
        JButton ok = getOkButton();
        if (ok != null) {
            // An inactive panel counts as valid, so its button stays enabled.
            ok.setEnabled(panel.isInputValid());
        }
    }

    private class Listener extends WindowAdapter implements InputChangeListener {
        @Override
        public void inputChanged(InputChangeEvent evt) {
            if (bindOkToValidState) {
                updateOkButton();
            }
        }

        @Override
        public void windowOpened(WindowEvent evt) {
            // Edits made before the window opens are not passed to the undo manager.
            panel.addUndoableEditListener(undoManager);
        }

        @Override
        public void windowClosed(WindowEvent evt) {
            // Detached on every close; disposal below depends on the flag, which is on by default.
            panel.removeUndoableEditListener(undoManager);

            if (disposePanelOnDialogClose) {
                panel.dispose();
            }
        }
    }
}
