/*
 * Holds the state of one suggestion search: the selected node, the opposing tree and root to
 * search, the matching strategy, a working property, the nodes found so far and their common
 * ancestor. The controller drives it through clear, addTargetNodes and setWorking, and the first
 * two notify registered listeners. The panel observes the working property through getProperty.
 * clear must run before addTargetNodes or getNumberOfTargetNodes, since it creates the found-node
 * list.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.tree.mappings;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.alrania.integration.client.ui.interchange.entity.transformation.tree.TreeMapperTargetTree;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.CommonAncestorFinder;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.Node;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.TreeComponent;
import org.alrania.util.AbstractPropertyBasedModel;
import org.alrania.util.Property;

final class SuggestionsModel extends AbstractPropertyBasedModel {

    public static final String WORKING = "working";

    private final Node selectedNode;
    private final TreeComponent opposingTree;
    /**
     * Taken from the tree's m_root at construction; setOpposingRoot can replace it.
     */
    private Node opposingRoot;
    /**
     * Parent of the common ancestor of the found nodes, used by the panel to shorten displayed
     * paths; null after clear.
     */
    private Node commonAncestor;
    private final NodeSuggestionStrategy strategy;
    private final Property<Boolean> working;
    private List<Node> nodesFound;
    private final List<SuggestionsModelListener> listeners;

    public SuggestionsModel(Node selectedNode, TreeComponent opposingTree, NodeSuggestionStrategy strategy) {
        this.selectedNode = selectedNode;
        this.opposingTree = opposingTree;
        this.opposingRoot = opposingTree.m_root;
        this.strategy = strategy;

        // Copy-on-write lets listeners be added or removed while a notification loop is running.
        listeners = new CopyOnWriteArrayList<SuggestionsModelListener>();
        working = (Property<Boolean>)newProperty(WORKING, false);
    }

    public Node getSelectedNode() {
        return selectedNode;
    }

    public TreeComponent getOpposingTree() {
        return opposingTree;
    }

    public Node getOpposingRoot() {
        return opposingRoot;
    }

    public void setOpposingRoot(Node opposingRoot) {
        this.opposingRoot = opposingRoot;
    }

    public boolean isSelectedNodeSource() {
        // The selected node is a source exactly when the tree being searched is the target tree.
        return opposingTree instanceof TreeMapperTargetTree;
    }

    public Node getCommonAncestor() {
        return commonAncestor;
    }

    public NodeSuggestionStrategy getStrategy() {
        return strategy;
    }

    public int getNumberOfTargetNodes() {
        return nodesFound.size();
    }

    public void clear() {
        nodesFound = Lists.newArrayList();
        commonAncestor = null;
        for (SuggestionsModelListener listener : listeners)
            listener.cleared();
    }

    public void addTargetNodes(List<Node> nodes) {
        // Nodes are stored and the ancestor updated before listeners are told, so a listener
        // asking for the count or ancestor already sees this batch.
        nodesFound.addAll(nodes);
        updateNodesFoundRoot(nodes);
        for (SuggestionsModelListener listener : listeners)
            listener.nodesFound(nodes);
    }

    private void updateNodesFoundRoot(List<Node> nodes) {
        // Example: a first batch with common ancestor A sets commonAncestor to A's parent P. A
        // later batch whose ancestor B is an ancestor of P moves it to B's parent. Any other batch
        // leaves it unchanged, and a batch with no common ancestor sets it to null.
        Node ancestor = CommonAncestorFinder.findCommonAncestor(nodes);
        if (ancestor == null)
            commonAncestor = null;
        else if (commonAncestor == null)
            commonAncestor = ancestor.m_parent;
        else if (ancestor.isAncestorOf(commonAncestor))
            commonAncestor = ancestor.m_parent;
    }

    public void setWorking(boolean newValue) {
        working.set(newValue);
    }

    public boolean isWorking() {
        return working.get();
    }

    public void addNodesFoundListener(SuggestionsModelListener listener) {
        listeners.add(listener);
    }

    public void removeNodesFoundListener(SuggestionsModelListener listener) {
        listeners.remove(listener);
    }
}
