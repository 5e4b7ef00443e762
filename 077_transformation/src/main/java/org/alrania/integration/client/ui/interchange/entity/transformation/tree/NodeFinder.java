/*
 * Resolves a dotted path to a single node of a tree component, returning null when any step fails.
 * The first part is searched depth-first through the whole tree, so the path may start at any
 * node. Each later part must name a direct child of the previous node, and names are compared with
 * an equals matcher.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.tree;

import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.Node;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.TreeComponent;
import org.alrania.string.StringMatcher;
import org.alrania.string.StringMatchers;

/**
 * Finds a node in the tree given a path.
 */
public final class NodeFinder extends AbstractNodePathQuery {
    
    private final StringMatcher matcher = StringMatchers.EQUALS;
    
    public NodeFinder(TreeComponent treeComponent) {
        super(treeComponent);
    }

    /** @return null if no node was found */
    public Node findNode(String fullPath) {
        if (isEmpty()) {
            return null;
        }
        
        // The special path "_flat_" returns the root only when its m_deName is "[]", and null
        // otherwise.
        if (fullPath.equals("_flat_")) {
            return getFlatRoot();
        }
        
        String[] parts = fullPath.split("\\.|\\$");
        // A path made only of separators splits to no parts and finds nothing.
        if (parts.length == 0) {
            return null;
        }
        Node node = findStartPoint(tree.m_root, parts[0]);
        for (int i = 1; i < parts.length && node != null; i++) {
            node = findMatchingChild(node, parts[i]);
        }
        
        return node;
    }

    private Node getFlatRoot() {
        Node rootNode = tree.m_root;
        String rootName = rootNode.m_deName;
        if (rootName.equals("[]")) {
            return rootNode;
        }
        return null;
    }

    /**
     * The node itself is checked first and then its children in order, so the first match in
     * pre-order wins when names repeat.
     */
    private Node findStartPoint(Node current, String startingName) {
        String name = getName(current);
        if (matcher.matches(startingName, name)) {
            return current;
        }
        for (Node child : current.getChildren()) {
            Node foundNode = findStartPoint(child, startingName);
            if (foundNode != null) {
                return foundNode;
            }
        }
        return null;
    }

    private Node findMatchingChild(Node current, String name) {
        for (Node child : current.getChildren()) {
            String childName = getName(child);
            if (matcher.matches(name, childName)) {
                return child;
            }
        }
        return null;
    }
    
}
