/*
 * Turns property change events from a property-based model into undoable edits and passes each one
 * to the registered undoable-edit listeners. Each edit keeps the model property plus the old and
 * new values, and undo or redo write those values back through the property. While such a write
 * runs, the blocked flag makes this producer ignore change events, so undoing does not record a
 * new edit. Properties named through ignoreProperty never produce edits.
 */
package org.alrania.ui.property;

import com.google.common.collect.Sets;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Set;

import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import org.alrania.ui.event.UndoableEditListeners;
import org.alrania.ui.undo.UndoableEditSender;
import org.alrania.util.AbstractPropertyBasedModel;
import org.alrania.util.Property;

public final class UndoableEditProducer implements PropertyChangeListener, UndoableEditSender {
    private final UndoableEditListeners listeners = new UndoableEditListeners();
    /**
     * True only while Edit.set is writing a value back.
     */
    private boolean blocked;
    private final Set<String> propertiesToIgnore = Sets.newHashSet();

    public void ignoreProperty(String propertyName) {
        propertiesToIgnore.add(propertyName);
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        if (isProcessingRequired(event)) {
            Edit edit = new Edit(event);
            listeners.call().undoableEditHappened(new UndoableEditEvent(this, edit));
        }
    }

    private boolean isProcessingRequired(PropertyChangeEvent event) {
        if (blocked) {
            return false;
        }

        String propertiesId = event.getPropertyName();
        return !propertiesToIgnore.contains(propertiesId);
    }

    @Override
    public void dispose() {
        listeners.removeAll();
    }

    @Override
    public void addUndoableEditListener(UndoableEditListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeUndoableEditListener(UndoableEditListener listener) {
        listeners.remove(listener);
    }

    private class Edit extends AbstractUndoableEdit {
        private final Property property;
        private final Object oldValue;
        private final Object newValue;

        public Edit(PropertyChangeEvent event) {
            // The event source must be an AbstractPropertyBasedModel; any other source fails here
            // with a ClassCastException.
            AbstractPropertyBasedModel model = (AbstractPropertyBasedModel) event.getSource();
            property = model.getProperty(event.getPropertyName());
            oldValue = event.getOldValue();
            newValue = event.getNewValue();
        }

        @Override
        public void undo() throws CannotUndoException {
            // super.undo() throws CannotUndoException before any value is written when the edit
            // cannot be undone, such as a second undo in a row.
            super.undo();
            set(oldValue);
        }

        @Override
        public void redo() throws CannotRedoException {
            super.redo();
            set(newValue);
        }

        private void set(Object value) {
            // A change event raised while this write runs is not turned into a new edit.
            blocked = true;
            property.set(value);
            blocked = false;
        }
    }
}
