/*
 * Undoable edit holding two layout mementos: undo restores the old one, redo restores the new one.
 */
package org.alrania.ui.graph.layout;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * Represents a layout edit that can be undone/redone.
 */
public class GraphLayoutEdit extends AbstractUndoableEdit {
    
    private final GraphLayoutMemento oldState;
    private final GraphLayoutMemento newState;
    
    public GraphLayoutEdit(GraphLayoutMemento oldState, GraphLayoutMemento newState) {
        // Both states are required because undo and redo each restore one of them without further
        // checks.
        if (oldState == null) throw new NullPointerException("oldState");
        if (newState == null) throw new NullPointerException("newState");
        this.oldState = oldState;
        this.newState = newState;
    }
    
    @Override
    public void redo() throws CannotRedoException {
        // The superclass call runs first and throws CannotRedoException when the edit cannot be
        // redone, so the memento is restored only on a valid transition.
        super.redo();
        newState.restore();
    }
    
    @Override
    public void undo() throws CannotUndoException {
        // Same order as redo: the state check comes before the old layout is restored.
        super.undo();
        oldState.restore();
    }
    
    @Override
    public String getPresentationName() {
        return "Graph Layout Change";
    }
    
    public GraphLayoutMemento getOldState() {
        return oldState;
    }
    
    public GraphLayoutMemento getNewState() {
        return newState;
    }
    
}
