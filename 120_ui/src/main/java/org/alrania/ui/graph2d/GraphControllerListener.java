package org.alrania.ui.graph2d;

import javax.swing.undo.UndoableEdit;

/**
 * Listener for changes occurred in a {@link GraphController2D}.
 *
 */
public interface GraphControllerListener {

  /**
   * Notifies the listener that this layout was changed with the provided
   * {@code edit}.
   *
   * @param edit the new edit that has been applied
   */
  void layoutWasChanged(UndoableEdit edit);
}
