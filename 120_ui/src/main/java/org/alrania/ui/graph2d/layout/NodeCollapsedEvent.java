/*
 * Event fired after a layout switches a node to collapsed; it carries the layout as its typed
 * source and the collapsed node.
 */
package org.alrania.ui.graph2d.layout;

import org.alrania.ui.graph.layout.GraphLayoutEvent;

public final class NodeCollapsedEvent extends GraphLayoutEvent {

  private final Object groupNode;


  public NodeCollapsedEvent(GraphLayout2D source, Object groupNode) {
    super(source);
    // A null node fails at once with a NullPointerException naming the argument.
    if (groupNode == null) {
      throw new NullPointerException("groupNode");
    }
    this.groupNode = groupNode;
  }

  @Override
  public GraphLayout2D getSource() {
    return (GraphLayout2D) super.getSource();
  }

  public Object getGroupNode() {
    return groupNode;
  }
}
