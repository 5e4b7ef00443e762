/*
 * Maps user objects to the nodes of a KongaTreeModel that hold them, and back again, by walking
 * the model's nodes from the root.
 */
package org.alrania.ui.widget.tree;

import java.util.Enumeration;

import javax.swing.tree.TreeNode;

public class KongaTreeNodeObjectConverter implements NodeObjectConverter
{
    private final KongaTreeModel model;

    public KongaTreeNodeObjectConverter(KongaTreeModel model)
    {
        if (model == null)
            throw new NullPointerException("model");
        this.model = model;
    }

    @Override
    public KongaTreeNode toNode(Object object)
    {
        return search(model.getRoot(), object);
    }

    /**
     * Preorder depth-first search: a node is checked before its children. It returns the first
     * node whose user object equals the target, or null if none does. Each lookup may visit every
     * node, and a null target never matches.
     */
    private KongaTreeNode search(KongaTreeNode node, Object object)
    {
        Object userObject = node.getUserObject();
        if (userObject != null && userObject.equals(object))
            return node;
        Enumeration walk = node.children();
        while (walk.hasMoreElements())
        {
            KongaTreeNode retval = search((KongaTreeNode) walk.nextElement(), object);
            if (retval != null)
                return retval;
        }
        return null;
    }

    @Override
    public Object toObject(TreeNode node)
    {
        // A non-Konga node and a null node both give null.
        return (node instanceof KongaTreeNode) ? ((KongaTreeNode) node).getUserObject() : null;
    }
}
