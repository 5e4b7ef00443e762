/*
 * Event fired after a layout switches a node to expanded, carrying the node and a list of member
 * nodes. The list is copied in and copied out again on each read; null becomes an empty list.
 */
package org.alrania.ui.graph2d.layout;

import java.util.ArrayList;
import java.util.List;

import org.alrania.ui.graph.layout.GraphLayoutEvent;

public final class NodeExpandedEvent
    extends GraphLayoutEvent {

  private final Object groupNode;
  private final List<Object> memberNodes;


  public NodeExpandedEvent(GraphLayout2D source, Object groupNode) {
    this(source, groupNode, null);
  }

  public NodeExpandedEvent(GraphLayout2D source, Object groupNode, List<? extends Object> memberNodes) {
    super(source);
    if (groupNode == null) {
      throw new NullPointerException("groupNode");
    }
    this.groupNode = groupNode;
    this.memberNodes = memberNodes != null ? new ArrayList<>(memberNodes) : new ArrayList<>();
  }

  @Override
  public GraphLayout2D getSource() {
    return (GraphLayout2D) super.getSource();
  }

  public Object getGroupNode() {
    return groupNode;
  }

  public List<Object> getMemberNodes() {
    // Each call returns a fresh copy, so changing it leaves the event unchanged.
    return new ArrayList<>(memberNodes);
  }

}
