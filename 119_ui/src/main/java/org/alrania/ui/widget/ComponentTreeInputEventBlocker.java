/*
 * Consumes every key and mouse event whose source lies inside the given container, for as long as
 * the handler is installed.
 */
package org.alrania.ui.widget;

import java.awt.Container;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

public final class ComponentTreeInputEventBlocker extends ComponentTreeInputEventHandler {
  public ComponentTreeInputEventBlocker(Container container) {
    super( container );
  }

  @Override public void handleKeyEvent(KeyEvent ev) {
    ev.consume();
  }

  @Override public void handleMouseEvent(MouseEvent ev) {
    ev.consume();
  }
}
