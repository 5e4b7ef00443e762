/*
 * Debounces text edits: each insertion or removal cancels any pending timer and starts a new one,
 * so the job runs once after edits stop for the delay. The change listener follows the text
 * component when its document is replaced. The work is either the supplied Runnable or an
 * overriding run method, and the protected constructors serve subclasses that override run. The
 * timer field is shared by the listener, cancel, sendNow and the wrapper that clears it when it
 * fires.
 */
package org.alrania.ui.widget;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

import org.alrania.system.ArgCheck;
import org.alrania.system.Disposable;
import org.alrania.ui.DelayedJob;

public class DelayedDocumentContentChangeReaction implements Runnable {
  private int delay;
  private DelayedJob timer;
  private final ChangeListener changeListener;
  private final PropertyChangeListener newDocumentListener;
  private final Runnable job;

  public DelayedDocumentContentChangeReaction(Runnable job) {
    // The one-argument public constructor and the no-argument protected one both use a delay of
    // 200.
    this( 200, job );
  }

  protected DelayedDocumentContentChangeReaction() {
    this( 200 );
  }

  protected DelayedDocumentContentChangeReaction(int delay) {
    this( delay, null );
  }

  public DelayedDocumentContentChangeReaction(int delay, Runnable job) {
    setDelay( delay );
    this.job = job;
    this.changeListener = new ChangeListener();
    this.newDocumentListener = new NewDocumentAssignedListener();
  }

  public final void setDelay(int delay) {
    // Negative delays are rejected; 0 means the job runs synchronously inside each document
    // change.
    this.delay = ArgCheck.checkNotNegative( delay, "delay" );
  }

  public void sendNow() {
    // A pending run is dropped first so the job does not run a second time when the timer fires.
    cancel();
    run();
  }

  public void cancel() {
    if ( timer != null ) {
      timer.cancel();
      timer = null;
    }
  }

  public final Disposable install(final JTextComponent textComponent) {
    textComponent.getDocument().addDocumentListener( changeListener );
    // The property listener moves the change listener from the old document to the new one when
    // the document is replaced, so one install keeps working after document swaps.
    textComponent.addPropertyChangeListener( "document", newDocumentListener );

    return new Disposable() {
      public void dispose() {
        uninstall( textComponent );
      }
    };
  }

  public final void uninstall(JTextComponent textComponent) {
    // Removes from the current document, which is where the property listener will have moved the
    // change listener after any swap.
    textComponent.getDocument().removeDocumentListener( changeListener );
    textComponent.removePropertyChangeListener( "document", newDocumentListener );
  }

  public void run() {
    if ( job == null ) {
      // Constructors that take no job rely on a subclass overriding this method.
      throw new IllegalStateException( "Must either provide a Runnable, or override the run() method." );
    }

    job.run();
  }

  public DocumentListener asDocumentListener() {
    return changeListener;
  }

  private class NewDocumentAssignedListener implements PropertyChangeListener {
    public void propertyChange(PropertyChangeEvent ev) {
      assert "document".equals( ev.getPropertyName() );

      Document oldDoc = (Document) ev.getOldValue();

      if ( oldDoc != null ) {
        oldDoc.removeDocumentListener( changeListener );
      }

      Document newDoc = (Document) ev.getNewValue();

      if ( newDoc != null ) {
        newDoc.addDocumentListener( changeListener );
      }
    }
  }

  private class ChangeListener extends DocumentContentChangeListener {
    public void contentChanged(DocumentEvent ev) {
      stopTimer();

      RunnableWrapper runnable = new RunnableWrapper();

      // Example with delay 200: edits at 0, 100 and 150 each restart the timer, so the job runs
      // once, 200 after the last edit.
      if ( delay > 0 ) {
        timer = new DelayedJob( delay, runnable );
        timer.schedule();
      }
      else {
        runnable.run();
      }
    }

    private void stopTimer() {
      if ( timer != null ) {
        timer.cancel();
        timer = null;
      }
    }
  }

  private class RunnableWrapper implements Runnable {
    public void run() {
      // Clearing timer before the job runs means a later cancel or new change does not act on a
      // job that has already fired.
      timer = null;
      DelayedDocumentContentChangeReaction.this.run();
    }
  }
}
