/*
 * Creates ComboBoxUndoRedoController instances and runs decorators on their undo and redo actions.
 * The decorators start as UndoActionDecorator.INSTANCE and RedoActionDecorator.INSTANCE, and they
 * can be replaced but not cleared, because the setters reject null. Each newController call builds
 * a fresh controller and applies the decorators current at that moment. A setter therefore affects
 * only controllers created after it.
 */
package org.alrania.ui.widget.combobox.undo;

import javax.swing.JComboBox;

import org.alrania.ui.action.ActionDecorator;
import org.alrania.ui.undo.RedoActionDecorator;
import org.alrania.ui.undo.UndoActionDecorator;
import org.alrania.ui.undo.UndoRedoController;

public class ComboBoxUndoRedoControllerFactory {

    private ActionDecorator undoDecorator = UndoActionDecorator.INSTANCE;
    private ActionDecorator redoDecorator = RedoActionDecorator.INSTANCE;

    public UndoRedoController newController(JComboBox combo) {
        ComboBoxUndoRedoController controller = new ComboBoxUndoRedoController(
                combo);
        customizeController(controller);
        return controller;
    }

    public void setUndoActionDecorator(ActionDecorator undo) {
        if (undo == null) {
            throw new NullPointerException("undo");
        }
        undoDecorator = undo;
    }

    public void setRedoActionDecorator(ActionDecorator redo) {
        if (redo == null) {
            throw new NullPointerException("redo");
        }
        redoDecorator = redo;
    }

    /**
     * Decoration runs after the controller is fully constructed, so its actions and key bindings
     * already exist when the decorators see them.
     */
    private void customizeController(UndoRedoController controller) {
        if (undoDecorator != null) {
            undoDecorator.decorate(controller.getUndoAction());
        }
        if (redoDecorator != null) {
            redoDecorator.decorate(controller.getRedoAction());
        }
    }
}
