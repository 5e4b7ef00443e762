/*
 * Holds one shared undo/redo controller factory for each of three widget kinds: text components,
 * combo boxes and toggle buttons. Each factory gets the UNDO and REDO decorators from
 * ActionDecorators. The factories are built once, when the class is initialized. The accessors
 * return that same instance on every call, so all callers share one configuration per widget kind.
 */
package org.alrania.application.ui.undo;

import org.alrania.application.ui.action.ActionDecorators;
import org.alrania.ui.widget.combobox.undo.ComboBoxUndoRedoControllerFactory;
import org.alrania.ui.widget.text.undo.TextUndoRedoControllerFactory;
import org.alrania.ui.widget.toggle.ToggleButtonUndoRedoControllerFactory;

/**
 * Provides factories for undo redo controllers.
 */
public final class UndoRedoControllers {

    /**
     * Static initializers run in declaration order, but none of the create methods reads another
     * field, so the order of these three fields does not matter.
     */
    private static final TextUndoRedoControllerFactory TEXT_FACTORY = createTextFactory();
    private static final ComboBoxUndoRedoControllerFactory COMBO_FACTORY = createComboFactory();
    private static final ToggleButtonUndoRedoControllerFactory TOGGLE_FACTORY = createToggleFactory();

    private UndoRedoControllers() {
    }

    /** Returns the undo redo controller factory for text components. */
    public static TextUndoRedoControllerFactory textFactory() {
        return TEXT_FACTORY;
    }

    /** Returns the undo redo controller factory for combo boxes. */
    public static ComboBoxUndoRedoControllerFactory comboFactory() {
        return COMBO_FACTORY;
    }

    /** Returns the undo redo controller factory for toggle buttons. */
    public static ToggleButtonUndoRedoControllerFactory toggleButtonFactory() {
        return TOGGLE_FACTORY;
    }

    /**
     * Decorators are set before the factory is stored in TEXT_FACTORY, so no caller can obtain it
     * undecorated.
     */
    private static TextUndoRedoControllerFactory createTextFactory() {
        TextUndoRedoControllerFactory factory = new TextUndoRedoControllerFactory();
        factory.setUndoActionDecorator(ActionDecorators.UNDO);
        factory.setRedoActionDecorator(ActionDecorators.REDO);
        return factory;
    }

    private static ComboBoxUndoRedoControllerFactory createComboFactory() {
        ComboBoxUndoRedoControllerFactory factory = new ComboBoxUndoRedoControllerFactory();
        factory.setUndoActionDecorator(ActionDecorators.UNDO);
        factory.setRedoActionDecorator(ActionDecorators.REDO);
        return factory;
    }

    private static ToggleButtonUndoRedoControllerFactory createToggleFactory() {
        ToggleButtonUndoRedoControllerFactory factory = new ToggleButtonUndoRedoControllerFactory();
        factory.setUndoActionDecorator(ActionDecorators.UNDO);
        factory.setRedoActionDecorator(ActionDecorators.REDO);
        return factory;
    }
}
