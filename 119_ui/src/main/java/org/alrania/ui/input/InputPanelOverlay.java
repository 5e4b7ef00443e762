/*
 * Wraps an InputPanel's component in an overlay that has an OK button, and adds undo and redo keys
 * to it. The constructor registers its own UndoManager as the panel's undoable-edit listener, so
 * each edit the panel reports is recorded. The two key bindings then step back or forward through
 * those recorded edits. Call dispose to unregister the manager from the panel again.
 */
package org.alrania.ui.input;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.undo.UndoManager;

import org.alrania.ui.Empty;
import org.alrania.ui.util.KeyUtils;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.KongaScrollPane;
import org.alrania.ui.widget.overlay.OverlayDecorator;

public class InputPanelOverlay extends OverlayDecorator {

    private final InputPanel panel;
    private final UndoManager undoManager;

    public InputPanelOverlay(InputPanel panel, String okButtonText) {
        this(panel, okButtonText, false);
    }

    public InputPanelOverlay(InputPanel panel, String okButtonText, boolean addScrollPane) {
        // getUi is static because it runs before the super constructor returns, when this object's
        // fields are not yet set. It also gives the panel a 10-pixel empty border.
        super(getUi(panel, addScrollPane), okButtonText);
        this.panel = panel;
        undoManager = new UndoManager();
        panel.addUndoableEditListener(undoManager);
        installKeyBindings();
    }

    private static JComponent getUi(InputPanel panel, boolean addScrollPane) {
        // TODO Move elsewhere?
        panel.setBorder(Empty.border(10));
        if (addScrollPane) {
            KongaScrollPane scrollPane = new KongaScrollPane(panel.getUi());
            // When the panel is wrapped in a scroll pane, its content is made non-opaque
            // recursively before the pane is made inconspicuous.
            UiUtils.setOpaqueRecursivelySkipDefaults(panel.getUi(), false);
            scrollPane.makeInconspicuous();
            return scrollPane;
        }
        else {
            return panel.getUi();
        }
    }

    public final void dispose() {
        panel.removeUndoableEditListener(undoManager);
    }

    private void installKeyBindings() {
        // TODO Not nice to reference KeyUtils here.
        installKeyBinding(KeyUtils.UNDO, "undo", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                // UndoManager.undo throws CannotUndoException when nothing is left to undo, so
                // this check makes the key press do nothing instead.
                if (undoManager.canUndo()) {
                    undoManager.undo();
                }
            }
        });
        installKeyBinding(KeyUtils.REDO, "redo", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                // UndoManager.redo throws CannotRedoException when nothing is left to redo, so
                // this check makes the key press do nothing instead.
                if (undoManager.canRedo()) {
                    undoManager.redo();
                }
            }
        });
    }
}
