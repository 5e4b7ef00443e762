/*
 * Converts between tree nodes and the objects they stand for. TRIVIAL treats a TreeNode as its own
 * object and gives null for anything that is not a TreeNode. Adapter returns null in both
 * directions, so a subclass overrides only the direction it needs.
 */
package org.alrania.ui.widget.tree;

import javax.swing.tree.TreeNode;

public interface NodeObjectConverter
{
    static NodeObjectConverter TRIVIAL = new NodeObjectConverter()
    {
        @Override
        public Object toObject(TreeNode node)
        {
            return node;
        }

        @Override
        public TreeNode toNode(Object object)
        {
            return (object instanceof TreeNode) ? (TreeNode) object : null;
        }
    };

    Object toObject(TreeNode node);

    TreeNode toNode(Object object);

    abstract class Adapter implements NodeObjectConverter
    {
        public TreeNode toNode(Object node)
        {
            return null;
        }

        public Object toObject(TreeNode node)
        {
            return null;
        }
    }
}
