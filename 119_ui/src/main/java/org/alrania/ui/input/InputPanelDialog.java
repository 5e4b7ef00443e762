/*
 * Shows an InputPanel in a modal-capable dialog, by default inside a scroll pane, with undo and
 * redo keys bound to an UndoManager that is fed by the panel's undo events. The manager is
 * attached when the dialog opens and detached when it closes, and the panel is disposed at that
 * point.
 */
package org.alrania.ui.input;

import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.undo.UndoManager;

import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.util.KeyUtils;

public class InputPanelDialog extends KongaDialog {

    private final InputPanel inputPanel;
    private final UndoManager undoManager;

    public InputPanelDialog(Window parent, InputPanel inputPanel, String title) {
        // Defaults to OK and Cancel buttons and application-modal behaviour through the longer
        // constructors.
        this(parent, inputPanel, title, KongaDialog.OK_CANCEL);
    }

    public InputPanelDialog(Window parent, InputPanel inputPanel, String title,
                            ButtonMode buttons) {
        this(parent, inputPanel, title, Dialog.ModalityType.APPLICATION_MODAL,
                buttons);
    }

    public InputPanelDialog(Window parent, InputPanel inputPanel,
                            String title, ModalityType modality, ButtonMode buttons) {
        super(parent, title, modality);

        this.inputPanel = inputPanel;
        // Each dialog has its own undo history.
        this.undoManager = new UndoManager();

        // useScroll is called from the constructor, so a subclass override runs before that
        // subclass's own fields are assigned.
        layoutDialog(buttons);
        installKeyBindings();
    }

    /**
     * The manager is detached before the panel is disposed.
     */
    protected void onDialogClose() {
        inputPanel.removeUndoableEditListener(undoManager);
        inputPanel.dispose();
        super.onDialogClose();
    }

    protected void onDialogOpened() {
        inputPanel.addUndoableEditListener(undoManager);
        super.onDialogOpened();
    }

    /**
     * A subclass returns false to place the panel directly, without scrolling.
     */
    protected boolean useScroll() {
        return true;
    }
    
    private void layoutDialog(ButtonMode buttons) {
        standardLayout(useScroll() ? createScrollPane() : inputPanel.getUi(), buttons);
    }
    
    private JScrollPane createScrollPane() {
        JScrollPane scrollPane = new JScrollPane(inputPanel.getUi());
        // Each arrow or unit step scrolls by 10 pixels in either direction.
        scrollPane.getHorizontalScrollBar().setUnitIncrement(10);
        scrollPane.getVerticalScrollBar().setUnitIncrement(10);
        return scrollPane;
    }

    private void installKeyBindings() {
        // WHEN_IN_FOCUSED_WINDOW makes the keys work whichever component inside the dialog has
        // focus.
        InputMap iMap = getRootPane().getInputMap(
                JComponent.WHEN_IN_FOCUSED_WINDOW);
        ActionMap aMap = getRootPane().getActionMap();

        iMap.put(KeyUtils.UNDO, "undo");
        aMap.put("undo", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                // UndoManager.undo throws CannotUndoException when there is nothing to undo, so
                // canUndo is checked first.
                if (undoManager.canUndo()) {
                    undoManager.undo();
                }
            }
        });

        iMap.put(KeyUtils.REDO, "redo");
        aMap.put("redo", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                // Same guard for redo, which would otherwise throw CannotRedoException.
                if (undoManager.canRedo()) {
                    undoManager.redo();
                }
            }
        });
    }
}
