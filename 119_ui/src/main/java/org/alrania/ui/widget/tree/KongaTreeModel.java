package org.alrania.ui.widget.tree;

import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * The Konga tree model has some modifications and enhancements over the
 * default JTree model: it uses KongaTreeNodes instead of TreeNodes, it
 * implements a filter that controls the visibility of the nodes, and it
 * adds the ability to find the TreePath of any node.
 */
public interface KongaTreeModel extends TreeModel
{
    KongaTreeNode getRoot();

    TreePath getPath(Object node);

    /**
     * The filter controls which nodes are visible. KongaTreeFilter.NONE hides every node.
     */
    void setFilter(KongaTreeFilter filter);

    KongaTreeFilter getFilter();

    void nodeChanged(KongaTreeNode node);
}
