/*
 * Base for input sources that keep two listener lists, one for input-change events and one for
 * undoable edits, plus an on/off flag for each kind. Subclasses report through the protected fire
 * methods, while registration and the flags are final here.
 */
package org.alrania.ui.input;

import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;

import org.alrania.ui.event.UndoableEditListeners;

public abstract class AbstractChangeSource implements ChangeSource {
   private final InputChangeListeners changeListeners = new InputChangeListeners();
   private final UndoableEditListeners undoRedoListeners = new UndoableEditListeners();

   /**
    * Both flags start false. The fire methods below do not read them, so a subclass must check
    * isSendingInputChangeEvents or isSendingUndoEvents itself before firing.
    */
   private boolean sendUndoRedoEvents;
   private boolean sendChangeEvents;

   @Override
   public final void addInputChangeListener(InputChangeListener l) {
      this.changeListeners.add(l);
   }

   @Override
   public final void removeInputChangeListener(InputChangeListener l) {
      this.changeListeners.remove(l);
   }

   @Override
   public final void addUndoableEditListener(UndoableEditListener l) {
      this.undoRedoListeners.add(l);
   }

   @Override
   public final void removeUndoableEditListener(UndoableEditListener l) {
      this.undoRedoListeners.remove(l);
   }

   @Override
   public final boolean isSendingInputChangeEvents() {
      return this.sendChangeEvents;
   }

   @Override
   public final void setSendInputChangeEvents(boolean send) {
      this.sendChangeEvents = send;
   }

   @Override
   public final boolean isSendingUndoEvents() {
      return this.sendUndoRedoEvents;
   }

   @Override
   public final void setSendUndoEvents(boolean send) {
      this.sendUndoRedoEvents = send;
   }

   protected final void fireChangeEvent(InputChangeEvent e) {
      // Every listener registered at this moment receives the event through the list's notifier.
      this.changeListeners.call().inputChanged(e);
   }

   protected final void fireUndoableEditHappened(UndoableEditEvent e) {
      this.undoRedoListeners.call().undoableEditHappened(e);
   }
}
