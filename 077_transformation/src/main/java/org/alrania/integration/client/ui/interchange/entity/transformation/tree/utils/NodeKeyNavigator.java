/*
 * Moves the tree highlight in response to arrow keys, walking the nodes as they are currently
 * shown: hidden nodes are skipped and only expanded folders are entered. checkNavigation picks a
 * handler by key code, and each handler either toggles expansion or picks a target node for
 * TreeComponent.showNode. Up and down step through the visible rows in top-to-bottom order. Left
 * closes an open folder or climbs to the parent, and right opens a closed folder or steps into it.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils;

import java.awt.event.KeyEvent;

/**
 * Used to hilight next node using keyboard arrows.
 */
final class NodeKeyNavigator {
    private final TreeComponent treeComponent;

    public NodeKeyNavigator(TreeComponent treeComponent) {
        this.treeComponent = treeComponent;
    }

    /**
     * Key presses with Ctrl held are ignored, and nothing happens while no node is highlighted;
     * only the four arrow keys are consumed, so any other key still reaches later listeners.
     */
    public void checkNavigation(KeyEvent event) {
        if (event.isControlDown()) {
            return;
        }

        Node currentNode = treeComponent.getHighlightedNode();
        if (currentNode == null) {
            return;
        }

        switch (event.getKeyCode()) {
        case KeyEvent.VK_LEFT:
            navigateLeft(currentNode);
            event.consume();
            break;

        case KeyEvent.VK_RIGHT:
            navigateRight(currentNode);
            event.consume();
            break;

        case KeyEvent.VK_UP:
            navigateUp(currentNode);
            event.consume();
            break;

        case KeyEvent.VK_DOWN:
            navigateDown(currentNode);
            event.consume();
            break;
        }
    }

    private void navigateLeft(Node currentNode) {
        // A folder that is open in any way is collapsed first, and only a closed folder or a leaf
        // moves the highlight to its parent; at a node with no parent this does nothing.
        if (currentNode.isFolder() && (currentNode.isPartiallyExpanded() || currentNode.isFullyExpanded())) { // collapse current node
            toggleExpansion(currentNode);

        } else if(currentNode.m_parent != null) { // highlight parent
            highlightNode(currentNode.m_parent);
        }
    }

    private void toggleExpansion(Node node) {
        treeComponent.toggleNodeExpansion(node);
    }

    private void highlightNode(Node node) {
        treeComponent.showNode(node, true);
    }

    private void navigateUp(Node currentNode) {
        Node node = getNextUpNode(currentNode);
        if (node != null) {
            highlightNode(node);
        }
    }

    /**
     * Navigation is relative to currently shown nodes.
     */
    private Node getNextUpNode(Node currentNode) {
        // The row just above is the deepest shown descendant of the nearest visible previous
        // sibling; for example, if that sibling is an open folder whose last visible child is a
        // leaf, the leaf is chosen, not the folder.
        Node previousSibling = getLastVisiblePreviousSibling(currentNode);
        if (previousSibling != null) {
            return deepestVisibleDescendant(previousSibling);
        }

        // No previous sibling means it is the first child
        return currentNode.m_parent;
    }

    private Node getLastVisiblePreviousSibling(Node currentNode) {
        // Walks backwards over hidden siblings and returns null when every earlier sibling is
        // hidden or there is none.
        Node node = currentNode.getPreviousSibling();
        while (node != null) {
            if (!node.isHidden()) {
                break;
            }
            node = node.getPreviousSibling();
        }
        return node;
    }

    /**
     * Will drill down to the last visible node.
     */
    private Node deepestVisibleDescendant(Node node) {
        // Recursion follows the last visible child of each open folder and stops at a leaf, a
        // closed folder, or an open folder whose children are all hidden.
        Node result = node;
        if (node.isFolder()) {
            if (node.isFullyExpanded() || node.isPartiallyExpanded()) {
                Node child = getLastVisibleChild(node);
                if (child != null) {
                    result = deepestVisibleDescendant(child);
                }
            }
        }
        return result;
    }

    private Node getLastVisibleChild(Node node) {
        Node result = node.getLastChild();
        while (result != null) {
            if (!result.isHidden()) {
                break;
            }
            result = result.getPreviousSibling();
        }
        return result;
    }

    private void navigateRight(Node currentNode) {
        if (!currentNode.isFolder()) { // has no children, nothing to do
            return;
        }

        // An expanded folder goes through getNextNodeDown, which picks its first visible child
        // when one is shown.
        if (currentNode.isExpanded()) {
            navigateDown(currentNode); // highlight first child
        } else { // expand current node
            toggleExpansion(currentNode);
        }
    }

    private void navigateDown(Node currentNode) {
        Node node = getNextNodeDown(currentNode);
        if (node != null) {
            highlightNode(node);
        }
    }

    /**
     * Navigation is relative to currently shown nodes.
     */
    private Node getNextNodeDown(Node currentNode) {
        // cached lags one step behind currentNode, so the first pass tries the start node's
        // siblings twice before climbing; for a node N under P under a parentless root, it tries
        // N's next siblings, then P's, then returns null.
        Node cached = currentNode;

        // Children are entered only when shown; a fully expanded node without children falls
        // through to the sibling search.
        if (currentNode.isPartiallyExpanded()
                || (currentNode.isFullyExpanded() && currentNode.hasChildren())) {
            Node firstChild = getFirstVisibleChild(currentNode);
            if (firstChild != null) {
                return firstChild;
            }
        }

        while (currentNode != null) {
            Node sibling = getFirstVisibleSibling(cached);
            if (sibling != null) {
                return sibling;
            }
            cached = currentNode;
            currentNode = currentNode.m_parent;
        }

        // Null means the start was the last visible row, and navigateDown then leaves the
        // highlight where it is.
        return null;
    }

    private Node getFirstVisibleChild(Node node) {
        // Skips hidden children from the front and yields null if all of them are hidden.
        Node result = node.getFirstChild();
        while (result != null) {
            if (!result.isHidden()) {
                break;
            }
            result = result.getNextSibling();
        }
        return result;
    }

    private Node getFirstVisibleSibling(Node node) {
        Node result = node.getNextSibling();
        while (result != null) {
            if (!result.isHidden()) {
                break;
            }
            result = result.getNextSibling();
        }
        return result;
    }
}
