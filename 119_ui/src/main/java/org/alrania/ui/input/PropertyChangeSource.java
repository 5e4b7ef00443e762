/*
 * Turns change notifications from a Property into input-change events and undoable edits. A
 * listener registered on the property sends an InputChangeEvent, and can also send an Edit that
 * holds the old and new values. Undoing or redoing that Edit sets the property back, and a flag
 * stops that set from recording a further edit. Both kinds of event stay off until the setters
 * turn them on, and dispose detaches the listener from the property.
 */
package org.alrania.ui.input;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import org.alrania.ui.event.UndoableEditListeners;
import org.alrania.util.Property;

public final class PropertyChangeSource<T> implements ChangeSource {
    
    private final Property<T> property;
    
    /**
     * Both flags start as false, so no events are sent until the setters enable them.
     */
    private boolean sendChangeEvents;
    private boolean sendUndoEvents;
    
    public static <E> PropertyChangeSource<E> of(Property<E> property) {
        return new PropertyChangeSource<E>(property);
    }

    // TODO Instead have this extend AbstractChangeSource.
    private final InputChangeListeners changeListeners = new InputChangeListeners();
    private final UndoableEditListeners undoListeners = new UndoableEditListeners();
    private final PropertyListener propertyListener = new PropertyListener();
    
    public PropertyChangeSource(Property<T> property) {
        this.property = property;
        // The property keeps a reference to this source's listener until dispose is called.
        this.property.addListener(propertyListener);
    }
    
    public void dispose() {
        property.removeListener(propertyListener);
    }
    
    public void addInputChangeListener(InputChangeListener listener) {
        changeListeners.add(listener);
    }
    
    public void removeInputChangeListener(InputChangeListener listener) {
        changeListeners.remove(listener);
    }
    
    public void addUndoableEditListener(UndoableEditListener listener) {
        undoListeners.add(listener);
    }

    public void removeUndoableEditListener(UndoableEditListener listener) {
        undoListeners.remove(listener);
    }
    
    public boolean isSendingInputChangeEvents() {
        return sendChangeEvents;
    }
    
    public void setSendInputChangeEvents(boolean send) {
        sendChangeEvents = send;
    }
    
    public boolean isSendingUndoEvents() {
        return sendUndoEvents;
    }

    public void setSendUndoEvents(boolean send) {
        sendUndoEvents = send;
    }
    
    private class PropertyListener implements PropertyChangeListener {
        
        private boolean internalUndoEvent;
        
        @SuppressWarnings("synthetic-access")
        public void propertyChange(PropertyChangeEvent e) {
            if (sendChangeEvents) {
                // The event names the property that changed.
                changeListeners.call().inputChanged(new InputChangeEvent(PropertyChangeSource.this, property.name()));
            }
            // internalUndoEvent is true only inside Edit.setValue. A change caused by undo or redo
            // therefore still reaches change listeners, but it is not recorded as yet another
            // edit.
            if (sendUndoEvents && !internalUndoEvent) {
                sendUndoableEdit(e);
            }
        }

        @SuppressWarnings({"synthetic-access", "unchecked"})
        private void sendUndoableEdit(PropertyChangeEvent e) {
            // These casts are unchecked because of type erasure, so no type check happens here.
            T oldVal = (T) e.getOldValue();
            T newVal = (T) e.getNewValue();
            Edit edit = new Edit(oldVal, newVal);
            undoListeners.call().undoableEditHappened(new UndoableEditEvent(PropertyChangeSource.this, edit));
        }
    }
    
    private class Edit extends AbstractUndoableEdit {
        
        private final T oldValue;
        private final T newValue;
        
        public Edit(T oldValue, T newValue) {
            this.oldValue = oldValue;
            this.newValue = newValue;
        }

        @Override
        public String getPresentationName() {
            // A property named "width", for example, is presented as "width Change".
            return property.name() + " Change";
        }

        @SuppressWarnings("synthetic-access")
        @Override
        public void undo() throws CannotUndoException {
            // super.undo() throws CannotUndoException if this edit cannot be undone, which leaves
            // the property untouched. It also marks the edit so that redo becomes allowed.
            super.undo();
            setValue(oldValue);
        }

        @SuppressWarnings("synthetic-access")
        private void setValue(T value) {
            // The flag has to be set before property.set, so that a propertyChange call made
            // during the set sees it and sends no new edit.
            propertyListener.internalUndoEvent = true;
            property.set(value);
            propertyListener.internalUndoEvent = false;
        }

        @SuppressWarnings("synthetic-access")
        @Override
        public void redo() throws CannotRedoException {
            // super.redo() checks and updates the edit's state first, in the same way undo does,
            // before the new value is set again.
            super.redo();
            setValue(newValue);
        }
    }
}
