/*
 * Contract for a component that reports input changes and undoable edits to registered listeners,
 * with a switch that turns each kind of event on or off.
 */
package org.alrania.ui.input;

import javax.swing.event.UndoableEditListener;

public interface ChangeSource {
   void addInputChangeListener(InputChangeListener l);
   void removeInputChangeListener(InputChangeListener l);

   boolean isSendingInputChangeEvents();
   void setSendInputChangeEvents(boolean send);

   void addUndoableEditListener(UndoableEditListener l);
   void removeUndoableEditListener(UndoableEditListener l);

   boolean isSendingUndoEvents();
   void setSendUndoEvents(boolean send);
}
