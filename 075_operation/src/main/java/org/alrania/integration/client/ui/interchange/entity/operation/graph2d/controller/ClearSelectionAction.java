/*
 * Swing action that deselects everything in a graph, bound to the Escape accelerator, with its
 * name and tooltip taken from Strings.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.alrania.ui.graph2d.Graph2D;
import org.alrania.ui.util.KeyUtils;

public class ClearSelectionAction extends AbstractAction {

  private final Graph2D graph;

  public ClearSelectionAction(Graph2D graph) {
    super(Strings.get("ClearSelection.Name"));
    this.graph = graph;
    putValue(Action.ACCELERATOR_KEY, KeyUtils.ESCAPE);
    putValue(Action.SHORT_DESCRIPTION, Strings.get("ClearSelection.ToolTip"));
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    graph.getSelectionModel().clearSelection();
  }
}
