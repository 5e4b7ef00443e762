/*
 * Gives an input panel its own undo history and keyboard undo and redo. The constructor creates an
 * UndoManager, binds the undo and redo keys on a component, turns on the panel's undo events and
 * registers the manager as their listener, so the manager records the edits the panel emits.
 * uninstall removes both the listener and the key bindings.
 */
package org.alrania.ui.input.undo;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.undo.UndoManager;

import org.alrania.ui.input.InputPanel;
import org.alrania.ui.util.KeyBindingInstaller;
import org.alrania.ui.util.KeyUtils;

public class InputPanelUndoRedoEnabler {

    private final UndoManager undoManager;
    private final InputPanel panel;
    private final KeyBindingInstaller bindings;

    public InputPanelUndoRedoEnabler(InputPanel panel) {
        // The panel's own UI component receives the key bindings.
        this(panel, panel.getUi());
    }

    public InputPanelUndoRedoEnabler(InputPanel panel, JComponent componentForBindings) {
        this.panel = panel;

        undoManager = new UndoManager();

        bindings = installKeyBindings(componentForBindings);

        panel.setSendUndoEvents(true);
        panel.addUndoableEditListener(undoManager);
    }

    public void discardAllEdits() {
        undoManager.discardAllEdits();
    }

    public void uninstall() {
        panel.removeUndoableEditListener(undoManager);

        bindings.remove();
    }

    private KeyBindingInstaller installKeyBindings(JComponent componentForBindings) {
        KeyBindingInstaller bindings = new KeyBindingInstaller(componentForBindings,
                JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        bindings.addBinding(KeyUtils.UNDO, "undo", new UndoAction());
        bindings.addBinding(KeyUtils.REDO, "redo", new RedoAction());
        bindings.install();

        return bindings;
    }

    private class UndoAction extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
            // UndoManager.undo throws CannotUndoException when there is nothing to undo, so in
            // that case the key press is ignored instead.
            if (undoManager.canUndo()) {
                undoManager.undo();
            }
        }
    }

    private class RedoAction extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
            // The same guard applies to redo, which would otherwise throw CannotRedoException on
            // an empty redo history.
            if (undoManager.canRedo()) {
                undoManager.redo();
            }
        }
    }
}
