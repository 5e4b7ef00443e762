/*
 * Routes key and mouse events from one component subtree to subclass handlers through a
 * toolkit-wide AWT event listener. install and uninstall run through UiUtils.runOnEventThread and
 * are idempotent, with the dispatcher field recording whether the listener is registered. Events
 * from outside the subtree, or that are not input events, are filtered out before reaching
 * handleKeyEvent or handleMouseEvent.
 */
package org.alrania.ui.widget;

import com.google.common.base.Preconditions;

import java.awt.AWTEvent;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import org.alrania.ui.event.EventUtils;
import org.alrania.ui.event.InputEventHandler;
import org.alrania.ui.util.UiUtils;

public abstract class ComponentTreeInputEventHandler implements InputEventHandler {
  private final Container root;
  private AWTEventListener dispatcher;

  public ComponentTreeInputEventHandler(Container root) {
    this.root = Preconditions.checkNotNull( root );
  }

  public void install() {
    UiUtils.runOnEventThread( new Runnable() {
      public void run() {
        // A second install while registered does nothing, so the listener is never added twice.
        if ( dispatcher != null ) {
          return;
        }

        dispatcher = new EventDispatcher();
        // The mask covers mouse button, enter and exit events and key events; mouse motion and
        // wheel events use separate masks and are not delivered.
        Toolkit.getDefaultToolkit().addAWTEventListener( dispatcher, AWTEvent.MOUSE_EVENT_MASK | AWTEvent.KEY_EVENT_MASK );
      }
    } );
  }

  public void uninstall() {
    UiUtils.runOnEventThread( new Runnable() {
      public void run() {
        if ( dispatcher == null ) {
          return;
        }

        Toolkit.getDefaultToolkit().removeAWTEventListener( dispatcher );
        dispatcher = null;
      }
    } );
  }

  public abstract void handleKeyEvent(KeyEvent ev);

  public abstract void handleMouseEvent(MouseEvent ev);

  private class EventDispatcher implements AWTEventListener {
    public void eventDispatched(AWTEvent ev) {
      if ( !isApplicable( ev ) ) {
        return;
      }

      if ( ev instanceof MouseEvent ) {
        handleMouseEvent( (MouseEvent) ev );
      }
      else if ( ev instanceof KeyEvent ) {
        handleKeyEvent( (KeyEvent) ev );
      }
    }

    private boolean isApplicable(AWTEvent ev) {
      // The toolkit listener sees events from every window, so only input events whose source is
      // within root pass.
      return ev instanceof InputEvent &&
        EventUtils.isSourceDescendingFrom( root, ev );
    }
  }
}
