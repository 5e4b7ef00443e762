package org.alrania.ui.widget.tree;

import com.google.common.collect.Lists;
import com.google.common.primitives.Ints;

import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.alrania.ui.widget.tree.event.TreeModelListeners;

/**
 * Tree model for <code>KongaTreeNode</code>s.
 * <p>
 * Adds support for optionally filtering the nodes in the tree.
 */
public class DefaultKongaTreeModel implements KongaTreeModel {

    /**
     * Null is allowed; the tree is then empty and getPath and getPathToRoot return null.
     */
    private KongaTreeNode rootNode;
    private final FilteredEventHandler eventHandler;
    private final TreeModelListeners listeners;
    private KongaTreeFilter filter;

    public DefaultKongaTreeModel(KongaTreeNode rootNode) {
        this.rootNode = rootNode;
        eventHandler = new FilteredEventHandler();
        listeners = new TreeModelListeners();
    }

    @Override
    public KongaTreeNode getRoot() {
        return rootNode;
    }

    /**
     * Listeners always get a structure change. If the new root is null, it comes with a null path,
     * since there is no node to root it at. If both roots are null, nothing is fired.
     */
    public void setRoot(KongaTreeNode rootNode) {
        KongaTreeNode oldRoot = this.rootNode;
        this.rootNode = rootNode;

        if (rootNode == null && oldRoot != null) {
            fireTreeStructureChanged(this, null);
        } else {
            nodeStructureChanged(rootNode);
        }
    }

    /**
     * A new filter can change every child count and index, so views are told to rebuild from the
     * root. The root must be non-null here, because a TreePath cannot be built from null.
     */
    @Override
    public void setFilter(KongaTreeFilter filter) {
        this.filter = filter;
        fireTreeStructureChanged(this, new TreePath(rootNode));
    }

    @Override
    public KongaTreeFilter getFilter() {
        return filter;
    }

    @Override
    public TreePath getPath(Object aNode) {
        if (aNode instanceof TreeNode) {
            TreeNode node = (TreeNode)aNode;
            LinkedList<Object> path = new LinkedList<Object>();

            while (node != null) {
                path.addFirst(node);
                if (node == rootNode) {
                    return new TreePath(path.toArray());
                }
                node = node.getParent();
            }
        }
        return null;
    }

    /**
     * With a filter set, this counts only the children the filter accepts. That costs one pass
     * over the children per call.
     */
    @Override
    public int getChildCount(Object node) {
        if (!(node instanceof KongaTreeNode)) {
            return 0;
        }

        KongaTreeNode parent = (KongaTreeNode)node;

        // A null filter means every child is visible, so the node's own count is used.
        if (filter == null) {
            return parent.getChildCount();
        }

        int count = 0;
        Enumeration<? extends KongaTreeNode> e = parent.children();
        while(e.hasMoreElements()) {
            KongaTreeNode n = e.nextElement();
            if(filter.apply(n)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Anything that is not a KongaTreeNode is reported as a non-leaf.
     */
    @Override
    public boolean isLeaf(Object aNode) {
        if (aNode instanceof KongaTreeNode) {
            return ((KongaTreeNode)aNode).isLeaf();
        }
        return false;
    }

    @Override
    public void addTreeModelListener(TreeModelListener l) {
        listeners.add(l);
    }

    @Override
    public void removeTreeModelListener(TreeModelListener l) {
        listeners.remove(l);
    }

    /**
     * Indexes are positions among visible children. Without a filter, that is the raw position. An
     * index at or beyond the unfiltered child count returns null without scanning.
     */
    @Override
    public KongaTreeNode getChild(Object parent, int index) {
        if (parent instanceof KongaTreeNode) {
            KongaTreeNode node = (KongaTreeNode)parent;
            if (index < 0 || index >= node.getChildCount()) {
                return null;
            }

            if (filter == null) {
                return node.getChildAt(index);
            }

            // Scans to the index-th accepted child. Looping over all indexes this way is quadratic
            // in the number of children.
            int count = 0;
            Enumeration<? extends KongaTreeNode> e = node.children();
            while(e.hasMoreElements()) {
                KongaTreeNode n = e.nextElement();
                if(filter.apply(n)) {
                    if(count == index) {
                        return n;
                    }
                    count++;
                }
            }
        }

        return null;
    }

    @Override
    public int getIndexOfChild(Object parent, Object child) {
        if (parent == null || child == null) {
            return -1;
        }

        if (parent instanceof KongaTreeNode && child instanceof KongaTreeNode) {
            KongaTreeNode node = (KongaTreeNode)parent;

            if (filter == null) {
                return node.getIndex((KongaTreeNode)child);
            }

            int count = 0;
            Enumeration<? extends KongaTreeNode> e = node.children();
            while(e.hasMoreElements()) {
                KongaTreeNode n = e.nextElement();
                if(filter.apply(n)) {
                    if(n == child) {
                        return count;
                    } else {
                        count++;
                    }
                }
            }
        }

        return -1;
    }

    @Override
    public void valueForPathChanged(TreePath path, Object newValue) {
        KongaTreeNode aNode = (KongaTreeNode)path.getLastPathComponent();
        aNode.setUserObject(newValue);
        nodeChanged(aNode);
    }

    protected void fireTreeNodesChanged(Object source, Object[] path,
            int[] childIndices,
            Object[] children) {
        TreeModelEvent e = new TreeModelEvent(source, path, childIndices, children);
        eventHandler.treeNodesChanged(e);
    }

    protected void fireTreeNodesInserted(Object source, Object[] path,
            int[] childIndices,
            Object[] children) {
        TreeModelEvent e = new TreeModelEvent(source, path, childIndices, children);
        eventHandler.treeNodesInserted(e);
    }

    protected void fireTreeNodesRemoved(Object source, Object[] path,
            int[] childIndices,
            Object[] children) {
        TreeModelEvent e = new TreeModelEvent(source, path, childIndices, children);
        eventHandler.treeNodesRemoved(e);
    }

    protected void fireTreeStructureChanged(Object source, Object[] path,
            int[] childIndices,
            Object[] children) {
        TreeModelEvent e = new TreeModelEvent(source, path, childIndices, children);
        eventHandler.treeStructureChanged(e);
    }

    public void fireTreeStructureChanged(Object source, TreePath path) {
        TreeModelEvent e = new TreeModelEvent(source, path);
        eventHandler.treeStructureChanged(e);
    }

    /**
     * Notifies all listeners that have registered interest for
     * notification on this event type.
     *
     * @param parent the parent of the inserted nodes
     * @param newIndexs the indexs of the new nodes
     */
    public void nodesWereInserted(KongaTreeNode parent, int[] newIndexs) {
        if (listeners != null && parent != null && newIndexs != null &&
                newIndexs.length > 0) {
            int           cCount = newIndexs.length;
            Object[]      newChildren = new Object[cCount];

            for (int counter = 0; counter < cCount; counter++)
                newChildren[counter] = parent.getChildAt(newIndexs[counter]);
            fireTreeNodesInserted(this, getPathToRoot(parent), newIndexs,
                                  newChildren);
        }
    }

    /**
     * Notifies all listeners that have registered interest for
     * notification on this event type.
     *
     * @param aNode the TreeNode the changes occurred on
     */
    @Override
    public void nodeChanged(KongaTreeNode aNode) {
        if (listeners != null && aNode != null) {
            KongaTreeNode             parent = aNode.getParent();

            if (parent != null) {
                int       anIndex = parent.getIndex(aNode);

                if (anIndex != -1) {
                    int[] cIndexs = new int[1];
                    cIndexs[0] = anIndex;
                    nodesChanged(parent, cIndexs);
                }
            }
            else if (aNode == getRoot()) {
                nodesChanged(aNode, null);
            }
        }
    }

    /**
     * Notifies all listeners that have registered interest for
     * notification on this event type.
     *
     * @param node the TreeNode where the change occurred
     * @param changedChildIndexs the indexs of the changed children, or
     *		null if the root node itself changed
     */
    private void nodesChanged(KongaTreeNode node, int[] changedChildIndexs) {
        if (node != null) {
            if (changedChildIndexs != null) {
                int            cCount = changedChildIndexs.length;

                if (cCount > 0) {
                    Object[]       cChildren = new Object[cCount];

                    for (int counter = 0; counter < cCount; counter++)
                        cChildren[counter] = node.getChildAt
                                             (changedChildIndexs[counter]);
                    fireTreeNodesChanged(this, getPathToRoot(node),
                                         changedChildIndexs, cChildren);
                }
            }
            else if (node == getRoot()) {
                fireTreeNodesChanged(this, getPathToRoot(node), null, null);
            }
        }
    }

    /**
     * Notifies all listeners that have registered interest for
     * notification on this event type.
     *
     * @param aNode the node where the structure changed
     */
    protected void nodeStructureChanged(KongaTreeNode aNode) {
        if (aNode != null) {
            fireTreeStructureChanged(this, getPathToRoot(aNode), null, null);
        }
    }

    /**
     * Passes the node on to the more general getPathToRoot, starting
     * at depth 0.
     */
    public TreeNode[] getPathToRoot(Object aNode) {
        return getPathToRoot((KongaTreeNode)aNode, 0);
    }

    /**
     * Builds the parents of node up to and including the root node,
     * where the original node is the last element in the returned array.
     * The length of the returned array gives the node's depth in the
     * tree.
     *
     * @param aNode the TreeNode to get the path for
     * @param depth an int giving the number of steps already taken towards
     *        the root (on recursive calls), used to size the returned array
     * @return an array of TreeNodes giving the path from the root to the
     *         specified node
     */
    protected TreeNode[] getPathToRoot(TreeNode aNode, int depth) {
        TreeNode[]              retNodes;
        /* Check for null, in case someone passed in a null node, or
           they passed in an element that isn't rooted at root. */
        if (aNode == null) {
            if (depth == 0)
                return null;
            else
                retNodes = new TreeNode[depth];
        }
        else {
            // Counts this node, so the array can be sized once the top is reached.
            depth++;
            if (aNode == getRoot())
                retNodes = new TreeNode[depth];
            else
                retNodes = getPathToRoot(aNode.getParent(), depth);
            retNodes[retNodes.length - depth] = aNode;
        }
        return retNodes;
    }

    /**
     * Notifies all listeners that have registered interest for
     * notification on this event type.
     *
     * @param parent the parent of the removed nodes
     * @param childIndexs the indexs of the removed nodes
     * @param removedChildren the removed nodes
     */
    private void nodesWereRemoved(KongaTreeNode parent, int[] childIndexs,
                                  Object[] removedChildren) {
        if (parent != null && childIndexs != null) {
            fireTreeNodesRemoved(this, getPathToRoot(parent), childIndexs,
                                 removedChildren);
        }
    }

    /**
     * The index is read after adding so the event carries the child's actual position.
     */
    public void insertNode(KongaTreeNode child, KongaTreeNode parent) {
        parent.addChild(child);

        final int[] childIndexs = new int[]{ parent.getIndex(child) };
        nodesWereInserted(parent, childIndexs);
    }

    /**
     * Only nodes with a parent can be removed. The root or a detached node throws.
     */
    public void removeNode(KongaTreeNode node) {
        KongaTreeNode parent = node.getParent();
        if (parent == null) {
            throw new IllegalArgumentException("node does not have a parent.");
        }

        final int[] childInds = new int[1];
        final Object[] removedArray = new Object[1];
        // The index must be read before removal; afterwards the node is no longer found in parent.
        childInds[0] = parent.getIndex(node);
        parent.remove(childInds[0]);
        removedArray[0] = node;
        nodesWereRemoved(parent, childInds, removedArray);
    }

    public void sortChildren(KongaTreeNode parent) {
        // No event is fired when the node reports that nothing was sorted.
        if (parent.sortChildren()) {
            nodeStructureChanged(parent);
        }
    }

    /**
     * Sits between the model's fire methods and the registered listeners. It rewrites events in
     * terms of visible children whenever a filter is set.
     */
    private class FilteredEventHandler implements TreeModelListener {

        @Override
        public void treeNodesChanged(TreeModelEvent e) {
            TreeModelEvent filteredEvent = getFilteredEvent(e);
            listeners.call().treeNodesChanged(filteredEvent);
        }

        /**
         * Events without child arrays (root-changed events) pass through untouched.
         */
        private TreeModelEvent getFilteredEvent(TreeModelEvent e) {
            if (filter == null) {
                return e;
            }

            Object[] children = e.getChildren();
            if (children == null) {
                return e;
            }

            return applyFilterToEvent(e, children);
        }

        /**
         * Used for changes and inserts, whose children are present in the parent at this point.
         * Each child is re-indexed among visible children, and rejected children are dropped. An
         * event whose children are all rejected is still sent, with empty arrays.
         */
        private TreeModelEvent applyFilterToEvent(TreeModelEvent e, Object[] children) {
            Object parent = e.getTreePath().getLastPathComponent(); // node whose children changed
            List<Object> filteredChildren = Lists.newArrayList();
            List<Integer> filteredChildIndices = Lists.newArrayList();

            for (Object child : children) {
                int pos = getIndexOfChild(parent, child);
                if (pos >= 0) { // does the filter apply to the child?
                    filteredChildren.add(child);
                    filteredChildIndices.add(pos);
                }
            }
            return new TreeModelEvent(
                    e.getSource(),
                    e.getPath(),
                    Ints.toArray(filteredChildIndices),
                    filteredChildren.toArray());
        }

        @Override
        public void treeNodesInserted(TreeModelEvent e) {
            TreeModelEvent filteredEvent = getFilteredEvent(e);
            listeners.call().treeNodesInserted(filteredEvent);
        }

        @Override
        public void treeNodesRemoved(TreeModelEvent e) {
            TreeModelEvent filteredEvent = getFilteredNodesRemovedEvent(e);
            if (filteredEvent != null) {
                listeners.call().treeNodesRemoved(filteredEvent);
            }
        }

        /**
         * The removed children are no longer in parent, so getIndexOfChild cannot locate them.
         * Instead this rebuilds the old visible order. It replays positions 0..last removed index,
         * taking removed children from the event and the others from the remaining children.
         * childIndices must be non-empty and ascending.
         */
        private TreeModelEvent getFilteredNodesRemovedEvent(TreeModelEvent e) {
            if (filter == null) {
                return e;
            }

            KongaTreeNode parent = (KongaTreeNode)e.getTreePath().getLastPathComponent();
            Object[] children = e.getChildren(); // removed children
            int[] childIndices = e.getChildIndices(); // original indices

            // Example: children A B C D, removed [1,3] (B and D), with the filter rejecting only
            // A. The replay sees A (hidden), B (visible 0, removed), C (visible 1), D (visible 2,
            // removed), so the indices sent are [0,2].
            int lastUnfilteredChildIndex = childIndices[childIndices.length - 1];
            int firstChildIndex = childIndices[0];
            int ri = 0; // index in event.childIndices
            int pos = 0; // position in array of parent's children (unfiltered)
            int filteredPos = 0; // position in array of children (filtered)
            List<Integer> filteredChildIndices = Lists.newArrayList();
            List<Object> filteredChildren = Lists.newArrayList(); // removed children
            for (int i = 0; i <= lastUnfilteredChildIndex; i++) {
                boolean wasRemoved = (i == firstChildIndex);
                Object child = (wasRemoved) ? children[ri] : parent.getChildAt(pos);
                if (filter.apply((KongaTreeNode)child)) {
                    if (wasRemoved) {
                        filteredChildIndices.add(filteredPos);
                        filteredChildren.add(child);
                    }
                    filteredPos++;
                }
                if (wasRemoved) {
                    ri++;
                    if (ri == childIndices.length) {
                        break;
                    }
                    firstChildIndex = childIndices[ri];
                } else {
                    pos++;
                }
            }
            // If no removed child was visible, listeners are not told at all.
            if (filteredChildIndices.isEmpty()) {
                return null;
            }

            return new TreeModelEvent(
                    e.getSource(),
                    e.getPath(),
                    Ints.toArray(filteredChildIndices),
                    filteredChildren.toArray());
        }

        @Override
        public void treeStructureChanged(TreeModelEvent e) {
            if (filter == null) {
                listeners.call().treeStructureChanged(e);
            } else {
                sendFilteredEvent(e);
            }
        }

        /**
         * Child indices and children are dropped because they are unfiltered positions. Only the
         * path is kept, and the source becomes this model.
         */
        private void sendFilteredEvent(TreeModelEvent e) {
            TreePath tp = e.getTreePath();
            TreeModelEvent filteredEvent = new TreeModelEvent(DefaultKongaTreeModel.this, tp);
            listeners.call().treeStructureChanged(filteredEvent);
        }
    }
}
