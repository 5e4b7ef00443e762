package org.alrania.ui.graph2d;

import java.awt.Point;

import javax.swing.CellEditor;
import javax.swing.JComponent;

/**
 * A cell editor that is designated for a Graph2D.
 *
 */
public interface GraphNodeEditor extends CellEditor {

  /**
   * Get the layout object this editor is editing.
   * @return the layout object
   */
  public Object getNode();

  /**
   * Get the editor component to be put on top of the graph.
   *
   * @param panel the graph
   * @return the editor component
   */
  public JComponent getComponent(Graph2D panel);

  /**
   * Get the offset where the editor component is placed.
   * @return the component offset
   */
  public Point getOffset();
}
