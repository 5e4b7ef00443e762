/*
 * Document listener that sends insertions and removals to a single contentChanged callback and
 * ignores attribute-only changes.
 */
package org.alrania.ui.widget;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

public abstract class DocumentContentChangeListener implements DocumentListener {
  public void changedUpdate(DocumentEvent ev) {
  }

  public void insertUpdate(DocumentEvent ev) {
    contentChanged( ev );
  }

  public void removeUpdate(DocumentEvent ev) {
    contentChanged( ev );
  }

  public abstract void contentChanged(DocumentEvent ev);

  protected String getInsertedString(DocumentEvent ev) {
    // Returns the inserted text for INSERT events; other event types, or a range the document no
    // longer holds, give null.
    if ( ev.getType() == DocumentEvent.EventType.INSERT ) {
      Document doc = ev.getDocument();

      try {
        return doc.getText( ev.getOffset(), ev.getLength() );
      }
      catch (BadLocationException ignored) {
      }
    }

    return null;
  }
}
