/*
 * A Swing DefaultMutableTreeNode narrowed to KongaTreeNode: the parent, child and traversal
 * accessors cast their results to KongaTreeNode, and the inherited Enumerations are wrapped
 * through a small casting adapter into IterableEnumeration. The display name is the user object's
 * string form, and it serves as the sort key for children and as toString, so labels and sort
 * order agree. A node counts as a leaf only when it has no children and also disallows them.
 */
package org.alrania.ui.widget.tree;

import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;

import org.alrania.collections.IterableEnumeration;

public class DefaultKongaTreeNode extends DefaultMutableTreeNode
                                  implements KongaTreeNode {

    /**
     * Plain String.compareTo on display names, so ordering is case-sensitive by char value; for
     * example "Zeta" sorts before "alpha".
     */
    private static final Comparator<KongaTreeNode> CHILDNODE_COMPARATOR = new Comparator<KongaTreeNode>() {
        @Override
        public int compare(KongaTreeNode a, KongaTreeNode b) {
            return a.getDisplayName().compareTo(b.getDisplayName());
        }
    };

    /**
     * The superclass constructor sets the user object and allowsChildren first; then, if a parent
     * is given, the node is appended as that parent's last child through addChild.
     */
    public DefaultKongaTreeNode(KongaTreeNode parent, Object userObject, boolean allowsChildren) {
        super(userObject, allowsChildren);
        if (parent != null) {
            parent.addChild(this);
        }
    }

    public DefaultKongaTreeNode(Object userObject, boolean allowsChildren) {
        this(null, userObject, allowsChildren);
    }

    @Override
    public KongaTreeNode getParent() {
        // The cast requires every parent in the tree to be a KongaTreeNode.
        return (KongaTreeNode)super.getParent();
    }

    @Override
    public KongaTreeNode getChildAt(int index) {
        return (KongaTreeNode)super.getChildAt(index);
    }

    /**
     * Adds node as the last child of this node.
     * 
     * @param node
     *            the node to add
     */
    @Override
    public void addChild(KongaTreeNode node) {
        if (node == null) {
            throw new IllegalArgumentException("Cannot add a null node to a parent node.");
        }

        // Inserting at getChildCount() appends at the end; DefaultMutableTreeNode.insert throws
        // IllegalStateException if this node disallows children and IllegalArgumentException if
        // node is an ancestor of this one.
        insert(node, getChildCount());
        node.setParent(this);
    }

    @Override
    public Icon getNodeIcon(NodeStatus status) {
        return null;
    }

    @Override
    public boolean sortChildren() {
        // With zero or one child there is nothing to reorder; returning false lets
        // DefaultKongaTreeModel.sortChildren skip its structure-changed event.
        if (getChildCount() < 2) {
            return false;
        }

        // Sorts the inherited children vector in place through a raw List cast and reports true
        // whenever a sort ran, even if the order stayed the same.
        Collections.sort((java.util.List) children, getNodeComparator());
        return true;
    }

    /**
     * Overriding this changes the sort order used by sortChildren.
     */
    protected Comparator<KongaTreeNode> getNodeComparator() {
        return CHILDNODE_COMPARATOR;
    }

    @Override
    public boolean isFolder() {
        return false;
    }

    /**
     * Returns true if this node has no children and does not allow children.
     */
    @Override
    public boolean isLeaf() {
        // A childless node that allows children still reports false, so the model's isLeaf treats
        // an empty container as non-leaf.
        return super.isLeaf() && !getAllowsChildren();
    }

    @Override
    public String getDisplayName() {
        // A null user object yields an empty name.
        return (getUserObject() == null) ? "" : getUserObject().toString();
    }
    
    @Override
    public IterableEnumeration<KongaTreeNode> breadthFirstEnumeration() {
        return iterableEnum(super.breadthFirstEnumeration());
    }

    /**
     * The cast to KongaTreeNode happens lazily in each nextElement call, not when the enumeration
     * is created.
     */
    private static IterableEnumeration<KongaTreeNode> iterableEnum(Enumeration<?> in) {
        return new IterableEnumeration<KongaTreeNode>(new EnumImpl(in));
    }
    
    @Override
    public IterableEnumeration<KongaTreeNode> depthFirstEnumeration() {
        return iterableEnum(super.depthFirstEnumeration());
    }
    
    @Override
    public IterableEnumeration<KongaTreeNode> postorderEnumeration() {
        return iterableEnum(super.postorderEnumeration());
    }
    
    @Override
    public IterableEnumeration<KongaTreeNode> preorderEnumeration() {
        return iterableEnum(super.preorderEnumeration());
    }
    
    @Override
    public IterableEnumeration<? extends KongaTreeNode> children() {
        return iterableEnum(super.children());
    }
    
    @Override
    public String toString() {
        return getDisplayName();
    }
    
    private static class EnumImpl implements Enumeration<KongaTreeNode> {
        
        private final Enumeration<?> base;
        
        EnumImpl(Enumeration<?> base) {
            this.base = base;
        }
        
        @Override
        public boolean hasMoreElements() {
            return base.hasMoreElements();
        }
        
        @Override
        public KongaTreeNode nextElement() {
            return (KongaTreeNode)base.nextElement();
        }
    }
}
