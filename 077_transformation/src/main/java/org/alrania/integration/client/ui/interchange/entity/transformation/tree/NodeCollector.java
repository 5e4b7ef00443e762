/*
 * Lists the tree nodes that match a partly typed path. The fragment is split on dots and dollar
 * signs. Every part except the last must name a node exactly, walking down from the start node,
 * and the last part selects children whose names start with it. If that yields a single folder
 * whose name equals the last part, its children are returned instead, so a fully typed folder name
 * lists its contents. An empty fragment lists the first root's children in a flat tree, or the
 * first root itself otherwise.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.tree;

import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.List;

import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.Node;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.TreeComponent;

public final class NodeCollector extends AbstractNodePathQuery {
    
    public NodeCollector(TreeComponent treeComponent) {
        super(treeComponent);
    }

    public List<Node> findMatchingNodes(String fragment) {
        if (isEmpty()) {
            return Collections.emptyList();
        }
        
        if (fragment.isEmpty()) {
            return collectMatchesForEmptyFragment();
        }
        
        // For example, "Order.Lines.Qt" gives the parts Order, Lines and Qt.
        String[] parts = fragment.split("\\.|\\$");
        List<Node> candidates = collectCandidates(parts);
        return analyzeCandidates(candidates, parts);
    }
    
    private List<Node> collectMatchesForEmptyFragment() {
        Node treeRootNode = tree.m_root;
        if (!treeRootNode.hasChildren()) {
            return Lists.newArrayList();
        }
        
        Node sourceOrTargetRoot = treeRootNode.getChildAt(0);
        if (isFlat()) {
            return Lists.newArrayList(sourceOrTargetRoot.getChildren());
        }
        return Lists.newArrayList(sourceOrTargetRoot);
    }
    
    private List<Node> collectCandidates(String[] path) {
        // A fragment made only of separators, such as ".", splits to no parts.
        if (path.length == 0) {
            return Collections.emptyList();
        }

        String name = path[0];
        // A leading separator, as in ".x", leaves an empty first part, which matches nothing.
        if (name.isEmpty()) {
            return Collections.emptyList();
        }
        
        // A single part acts as a prefix: in a flat tree it is matched against the children of the
        // first root, otherwise against the first root alone.
        if (path.length == 1) {
            if (isFlat()) {
                return collectMatchingNodesFromFlatTree(name);
            }
            return collectRootIfNameMatch(name);
        }
        
        Node startNode = findStartNode(name, isFlat());
        if (startNode == null) {
            return Collections.emptyList();
        }
        
        // Middle parts must match exactly, and the first miss ends the search with an empty list.
        for (int i = 1; i < path.length - 1; i++) {
            startNode = findChild(startNode, path[i]);
            if (startNode == null) {
                return Lists.newArrayList();
            }
        }

        return collectMatchingChildNodes(startNode, path[path.length - 1]);
    }

    private List<Node> collectMatchingNodesFromFlatTree(String name) {
        Node treeRootNode = tree.m_root;
        if (!treeRootNode.hasChildren()) {
            return Lists.newArrayList();
        }
        
        Node flatRoot = treeRootNode.getChildAt(0);
        return collectMatchingChildNodes(flatRoot, name);
    }
    
    private static List<Node> collectMatchingChildNodes(Node parentNode, String namePrefix) {
        List<Node> nodes = Lists.newArrayList();
        for (Node node : parentNode.getChildren()) {
            String name = getName(node);
            if (name.startsWith(namePrefix)) {
                nodes.add(node);
            }
        }
        return nodes;
    }
    
    private List<Node> collectRootIfNameMatch(String name) {
        List<Node> nodes = Lists.newArrayList();
        Node treeRootNode = tree.m_root;
        if (treeRootNode.hasChildren()) {
            Node rootNode = treeRootNode.getChildAt(0);
            String rootNodeName = getName(rootNode);
            if (rootNodeName.startsWith(name)) {
                nodes.add(rootNode);
            }
        }
        return nodes;
    }
    
    private Node findStartNode(String name, boolean isFlat) {
        Node treeRootNode = tree.m_root;
        if (!treeRootNode.hasChildren()) {
            return null;
        }
        
        // In a flat tree the path may start at any top-level node; otherwise only the first root
        // is accepted.
        if (isFlat) {
            for (Node node : treeRootNode.getChildren()) {
                if (name.equals(getName(node))) {
                    return node;
                }
            }
        }
        
        Node rootNode = treeRootNode.getChildAt(0);
        if (name.equals(getName(rootNode))) {
            return rootNode;
        }
        
        return null;
    }

    private static Node findChild(Node parentNode, String name) {
        for (Node node : parentNode.getChildren()) {
            if (getName(node).equals(name)) {
                return node;
            }
        }
        return null;
    }
    
    private static List<Node> analyzeCandidates(List<Node> candidates, String[] parts) {
        // For example, "Order.Lines" yields the children of Lines when Lines is a folder and the
        // only child of Order starting with that text, while "Order.Lin" yields Lines itself.
        if (candidates.size() == 1) {
            Node candidate = candidates.get(0);
            if (candidate.isFolder() && getName(candidate).equals(parts[parts.length - 1])) {
                return Lists.newArrayList(candidate.getChildren());
            }
        }
        return candidates;
    }
    
}
