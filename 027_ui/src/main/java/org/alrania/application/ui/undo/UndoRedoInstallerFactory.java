/*
 * Builds a new UndoRedoInstaller on each call, with its undo and redo actions decorated by the
 * same ActionDecorators used for the widget controller factories.
 */
package org.alrania.application.ui.undo;

import org.alrania.application.ui.action.ActionDecorators;
import org.alrania.ui.undo.UndoRedoInstaller;

public final class UndoRedoInstallerFactory {

    public static UndoRedoInstaller newInstaller() {
        UndoRedoInstaller installer = new UndoRedoInstaller();
        installer.decorateUndoAction(ActionDecorators.UNDO);
        installer.decorateRedoAction(ActionDecorators.REDO);
        return installer;
    }

    private UndoRedoInstallerFactory() {
    }
}
