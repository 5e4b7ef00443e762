package org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils;

import com.google.common.base.Preconditions;
import com.google.common.collect.Sets;

import java.io.IOException;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.alrania.application.ui.ApplicationUiUtils;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.TreeMapper;
import org.alrania.integration.structure.crom.CROM;
import org.alrania.integration.structure.reader.DocReader;
import org.alrania.integration.structure.reader.JbNode;

/**
 * A data tree is the management component that lies just above multiple mapping
 * trees (hence the collection of tree components), with the goal of managing
 * the <em>data</em> that is loaded into one or more of the managed trees.
 * <p>
 * Implementation note to developers: All of DataTree's methods are to be called
 * from the Swing event dispatch thread.
 * 
 */
public final class DataTree {

    /** The tree mapper that manages this data tree. */
    private final TreeMapper treeMapper;

    /**
     * The doc reader of the tree component whose data root was last set. It is
     * used when loading the data into tree components added later.
     */
    private DocReader reader;

    /** The JbNode "source root" node that is being previewed in the data tree. */
    private JbNode jbRoot;

    /**
     * Tree components that share the loaded data; adding the same component twice has no effect.
     */
    private final Set<TreeComponent> trees;

    private final List<DataTreeListener> listeners;

    /**
     * Creates a new data tree managed by the given tree mapper.
     * 
     * @param treeMapper tree mapper
     */
    public DataTree(TreeMapper treeMapper) {
        this.treeMapper = treeMapper;
        this.trees = Sets.newHashSet();
        // A copy-on-write list lets a listener add or remove listeners while an event is being
        // fired.
        this.listeners = new CopyOnWriteArrayList<>();
    }

    /**
     * Set source tree component for which root to change, and update other
     * source data trees.
     * 
     * @param sourceTree source tree component for which to set the root
     * @param newRoot new root
     */
    public void setDataRoot(TreeComponent sourceTree, JbNode newRoot) {
        checkThread("create");
        verifyTree(sourceTree);

        // The reader and root are kept so that trees added later through addTreeComponent can load
        // the same data.
        this.reader = sourceTree.m_DocReader;
        this.jbRoot = newRoot;

        // update other trees
        for (TreeComponent tree : trees) {
            // The source tree already shows newRoot. Every other tree is loaded with the source
            // tree's reader.
            if (tree != sourceTree) {
                tree.load(sourceTree.m_DocReader, newRoot);
            }
        }
        // The source tree is registered only after the loop, so it is never reloaded here.
        trees.add(sourceTree);
        fireDataLoaded();
    }

    private void fireDataLoaded() {
        for (DataTreeListener listener : listeners) {
            listener.newDataLoaded();
        }
    }

    private static void checkThread(String methodName) {
        ApplicationUiUtils.logIfNotOnEDT(DataTree.class, methodName);
    }

    /**
     * Registered trees stay registered and the reader is kept. With jbRoot null, trees added
     * afterwards are not loaded.
     */
    public void removeData() {
        checkThread("removeData");
        for (TreeComponent tree : trees) {
            tree.removeDataNodes();
        }
        this.jbRoot = null;
        fireDataRemoved();
    }

    private void fireDataRemoved() {
        for (DataTreeListener listener : listeners) {
            listener.dataRemoved();
        }
    }

    public void addTreeComponent(TreeComponent tree) {
        checkThread("addTreeComponent");
        verifyTree(tree);

        // Only a tree that was not already registered gets loaded, and only while data is present.
        final boolean newTree = trees.add(tree);
        if (newTree && hasData()) {
            tree.load(reader, jbRoot);
            // After loading, each folder's JbNode is taken from the tree mapper's source tree
            // component, matched by DE name.
            copyJbNodeToNewTree(treeMapper.m_sourceTreeComponent, tree, tree.m_root);
            try {
                tree.setDataValues_recursive(tree.m_root);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private void copyJbNodeToNewTree(TreeComponent fromTree, TreeComponent toTree, Node n) {
        // Every folder's DE name must resolve in fromTree; a missing node fails with a
        // NullPointerException. Only folders are descended.
        n.m_jbNode = fromTree.findNode(n.m_deName).m_jbNode;
        for (Node tn : n.getChildren()) {
            if (tn.isFolder()) {
                copyJbNodeToNewTree(fromTree, toTree, tn);
            }
        }
    }

    public void removeTreeComponent(TreeComponent tree) {
        checkThread("removeTreeComponent");
        // Removing a tree does not clear the data it shows.
        trees.remove(tree);
    }

    private static void verifyTree(TreeComponent tree) {
        final String className = tree.getClass().getName();
        // Trees that cannot hold data are rejected with IllegalArgumentException.
        Preconditions.checkArgument(tree.canHaveData(), "A " + className + " cannot have source data.");
    }

    private boolean hasData() {
        return jbRoot != null;
    }

    /**
     * Displays a specific instance of a source node in the specified source
     * tree.
     * 
     * @param tree the tree in which to display the instance
     * @param srcNode the source node selected to display
     * @param jbNode the source node's JbNode (root node of instance to display)
     */
    public void displayInstance(final TreeComponent tree,
                                final Node srcNode,
                                final JbNode jbNode) {
        checkThread("displayInstance");

        // Only a registered tree may display an instance.
        Preconditions.checkArgument(trees.contains(tree), "Unknown tree");

        displayInstanceInSingleTree(tree, srcNode, jbNode);
        displayInstanceInOtherTrees(tree, srcNode.m_deName, jbNode);
        // When the target tree shows a value that has a source JbNode, the same instance is also
        // shown in the source tree's own data tree.
        if ((treeMapper != null) && (treeMapper.m_targetTreeComponent == tree)) {
            // Show data instance in src tree if the target tree has src
            if (srcNode.m_jbNode.m_source != null) {
                TreeComponent srcDataTree = treeMapper.m_sourceTreeComponent;
                DataTree dataTree = srcDataTree.getDataTree();
                JbNode jbSrcRoot = srcNode.m_jbNode.m_source;
                dataTree.displayInstance(srcDataTree,
                                         srcDataTree.findNode(jbSrcRoot),
                                         jbSrcRoot);
            }
        }
        // Listeners are told once, after every tree has been updated.
        fireNewDataInstance(srcNode.m_deName);
    }

    /**
     * Points each folder below parentNode at its matching JbNode, found by CROM name. A null
     * JbNode propagates, so that whole subtree shows no data.
     */
    private void init_child_instance_recursive(Node parentNode) {
        JbNode parent_jbNode = parentNode.m_jbNode;

        Iterable<Node> children_source_trees = parentNode.getChildren();
        for (Node child_source_tree : children_source_trees) {
            if (!child_source_tree.isFolder()) {
                continue;
            }
            CROM srcTreeCROM = child_source_tree.m_CROM;

            JbNode child_jbNode = null;
            if (parent_jbNode != null) {
                child_jbNode = parent_jbNode.getChild(srcTreeCROM.getName());
            }

            // A loop node shows its first instance
            if (srcTreeCROM.isLoopNode()) {
                // A loop node with no instances gets null rather than its container node.
                if ((child_jbNode != null) && (child_jbNode.getChildren().size() > 0)) {
                    child_jbNode = child_jbNode.getChildren().get(0);
                } else {
                    child_jbNode = null;
                }
            }
            child_source_tree.m_jbNode = child_jbNode;
            init_child_instance_recursive(child_source_tree);
        }
    }

    /**
     * Changes source data display within a single tree.
     * 
     * @param tree tree to update
     * @param node source node selected to display
     * @param jbNode root node in node's instance (selected instance)
     */
    private void displayInstanceInSingleTree(final TreeComponent tree,
                                             final Node node,
                                             final JbNode jbNode) {
        // The old data is reset before the new instance is assigned, so no values from the
        // previous instance remain.
        node.resetDataNode();
        node.m_jbNode = jbNode;
        init_child_instance_recursive(node);
        // Values are refreshed from the nearest node sharing the new JbNode's parent, not from the
        // tree root.
        final Node common_parent = node.findCommonJbParent(node.m_jbNode);
        try {
            tree.setDataValues_recursive(common_parent);
        } catch (IOException e) {
            throw new RuntimeException("displayInstanceInSingleTree failed.\n" + e);
        }
        tree.refresh();
        tree.onDataLoopNodeClicked();
    }

    /**
     * Changes source data display in all other non-selected trees.
     * 
     * @param selectedTree tree whose node is currently selected
     * @param nodeDeName DE name for node in tree selected to display
     * @param jbNode node's instance root node
     */
    private void displayInstanceInOtherTrees(final TreeComponent selectedTree,
                                             final String nodeDeName,
                                             final JbNode jbNode) {
        for (TreeComponent tree : trees) {
            if (tree == selectedTree) {
                continue;
            }
            // Trees that do not contain the node are skipped.
            Node displayNode = tree.findNode_expandTreeIfNotExist(nodeDeName);
            if (displayNode != null) {
                displayInstanceInSingleTree(tree, displayNode, jbNode);
                try {
                    // The whole tree is refreshed after the partial update of
                    // displayInstanceInSingleTree.
                    tree.setDataValues_recursive(tree.m_root);
                } catch (IOException e) {
                    throw new RuntimeException("displayInstanceInOtherTrees failed.\n" + e);
                }
            }
        }
    }

    private void fireNewDataInstance(String nodeDeName) {
        for (DataTreeListener listener : listeners) {
            listener.newDataInstanceSelected(nodeDeName);
        }
    }

    /**
     * Displays the next instance of the current source node.
     * 
     * @param tree source tree component for the current source node
     * @param node current source node
     */
    public void nextInstance(TreeComponent tree, Node node) {
        checkThread("nextInstance");

        // Non-loop nodes, nodes without data and JbNodes that are not instances are silently
        // ignored.
        if (!node.isLoopNode()) {
            return;
        }
        if (node.m_jbNode == null) {
            return;
        }
        JbNode jbNode = node.m_jbNode;
        if (!jbNode.isInstance()) {
            return;
        }

        // The instance number is used as a zero-based index into the parent's children. Example:
        // with 3 instances, instance 2 wraps to 0.
        int numberOfInstances = jbNode.getParent().getChildren().size();
        int currentInstance = jbNode.getInstanceNumber();
        int newInstance = (currentInstance + 1) % numberOfInstances;
        JbNode newInstanceNode = jbNode.getParent().getChildren().get(newInstance);
        displayInstance(tree, node, newInstanceNode);
    }

    /**
     * Displays the previous instance of the current source node.
     * 
     * @param tree source tree component for the current source node
     * @param node current source node
     */
    public void previousInstance(TreeComponent tree, Node node) {
        checkThread("previousInstance");

        if (!node.isLoopNode()) {
            return;
        }
        if (node.m_jbNode == null) {
            return;
        }
        JbNode jbNode = node.m_jbNode;
        if (!jbNode.isInstance()) {
            return;
        }

        int numberOfInstances = jbNode.getParent().getChildren().size();
        int currentInstance = jbNode.getInstanceNumber();
        // Adding numberOfInstances keeps the dividend non-negative. Example: instance 0 of 3 goes
        // to 2.
        int newInstance = (currentInstance - 1 + numberOfInstances) % numberOfInstances;
        JbNode newInstanceNode = jbNode.getParent().getChildren().get(newInstance);
        displayInstance(tree, node, newInstanceNode);
    }

    public void addListener(DataTreeListener listener) {
        listeners.add(listener);
    }

    public void removeListener(DataTreeListener listener) {
        listeners.remove(listener);
    }
}
