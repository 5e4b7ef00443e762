/*
 * Supplies the Swing component that the tree cell renderer shows for one node.
 */
package org.alrania.ui.widget.tree;

import javax.swing.JComponent;

public interface KongaTreeNodeRendererComponent
{
    JComponent getComponent();
}
