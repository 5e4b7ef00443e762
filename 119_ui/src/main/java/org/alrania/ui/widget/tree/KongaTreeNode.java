/*
 * Contract for the nodes of a KongaTree. It is a MutableTreeNode that narrows its parent, child
 * and children results to KongaTreeNode. It adds a display name, a folder flag, icons per
 * NodeStatus, child sorting and four traversal orders as IterableEnumerations.
 */
package org.alrania.ui.widget.tree;

import javax.swing.Icon;
import javax.swing.tree.MutableTreeNode;

import org.alrania.collections.IterableEnumeration;

public interface KongaTreeNode extends MutableTreeNode
{
    KongaTreeNode getParent();

    String getDisplayName();

    boolean isFolder();

    Object getUserObject();

    void addChild(KongaTreeNode newChild);

    KongaTreeNode getChildAt(int pos);

    Icon getNodeIcon(NodeStatus status);

    IterableEnumeration<KongaTreeNode> preorderEnumeration();

    IterableEnumeration<KongaTreeNode> postorderEnumeration();

    IterableEnumeration<KongaTreeNode> breadthFirstEnumeration();

    IterableEnumeration<KongaTreeNode> depthFirstEnumeration();

    boolean sortChildren();

    IterableEnumeration<? extends KongaTreeNode> children();

    int getLevel();
}
