/*
 * Callbacks a layout fires after a node becomes expanded or collapsed.
 */
package org.alrania.ui.graph2d.layout;

import java.util.EventListener;

public interface NodeExpansionListener
    extends EventListener {

  void nodeExpanded(NodeExpandedEvent e);

  void nodeCollapsed(NodeCollapsedEvent e);
}
