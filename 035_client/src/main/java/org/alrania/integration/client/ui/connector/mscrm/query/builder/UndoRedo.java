/*
 * Adds undo and redo to the query builder and link-entity builder screens. Each public install
 * attaches an edit producer that listens to every change of the screen's model. It feeds those
 * edits into a new controller and binds the shortcuts on the given container. Callers keep the
 * returned controller and dispose of it.
 */
package org.alrania.integration.client.ui.connector.mscrm.query.builder;

import javax.swing.JComponent;
import javax.swing.RootPaneContainer;

import org.alrania.ui.property.UndoableEditProducer;
import org.alrania.ui.undo.UndoRedoController;
import org.alrania.ui.undo.UndoRedoControllerBase;

public final class UndoRedo {

    /**
     * Adds undo/redo capabilities to the given query builder. The given root
     * pane container is used to configure the undo/redo shortcuts.
     */
    public static UndoRedoController install(QueryBuilderUi ui, RootPaneContainer rootPaneContainer) {
        return install(ui, rootPaneContainer.getRootPane());
    }

    /**
     * Adds undo/redo capabilities to the given query builder. The given
     * component is used to configure the undo/redo shortcuts.
     */
    public static UndoRedoController install(QueryBuilderUi ui, JComponent uiContainer) {
        return install(uiContainer, createEditProducer(ui.getModel()));
    }

    private static UndoableEditProducer createEditProducer(QueryBuilderModel model) {
        UndoableEditProducer editProducer = new UndoableEditProducer();
        // The producer records only the changes made after it starts listening.
        model.listenToAllChanges(editProducer);
        return editProducer;
    }

    private static UndoRedoControllerBase install(JComponent uiContainer, UndoableEditProducer editProducer) {
        UndoRedoControllerBase undoRedo = new UndoRedoControllerBase();
        undoRedo.addEditSender(editProducer);
        // With WHEN_ANCESTOR_OF_FOCUSED_COMPONENT the shortcuts fire whenever focus is anywhere
        // inside the container, not only on the container itself.
        undoRedo.installKeyBindings(uiContainer, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        return undoRedo;
    }

    /**
     * Adds undo/redo capabilities to the given "link entity" builder. The given
     * component is used to configure the undo/redo shortcuts.
     */
    public static UndoRedoController install(LinkEntityBuilderUi ui, JComponent uiContainer) {
        UndoableEditProducer editProducer = createEditProducer(ui.getModel());
        // On the link-entity screen, changes to the alias property create no undo entry.
        editProducer.ignoreProperty("alias");
        UndoRedoControllerBase undoRedo = install(uiContainer, editProducer);
        // The screen then adds its own undo sources to the same controller, after the shared setup
        // is done.
        ui.contributeToUndoRedo(undoRedo);
        return undoRedo;
    }

    private UndoRedo() {}
}
