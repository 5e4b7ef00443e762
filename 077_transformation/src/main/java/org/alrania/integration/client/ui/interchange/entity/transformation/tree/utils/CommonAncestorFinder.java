/*
 * Finds the deepest node that is a proper ancestor of every given node. For each node it builds
 * the list of its ancestors, root first. It then walks all lists in step, one level at a time,
 * until they disagree. A node that is a root has an empty list, so the result is null if any input
 * is a root.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils;

import com.google.common.collect.Lists;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Finds the closest common ancestor of multiple nodes in a tree.
 * 
 */
public final class CommonAncestorFinder {

    public static Node findCommonAncestor(Iterable<Node> nodes) {
        return findCommonAncestor(createParentChains(nodes));
    }

    private static List<List<Node>> createParentChains(Iterable<Node> nodes) {
        List<List<Node>> parentChains = Lists.newArrayList();
        for (Node node : nodes) {
            LinkedList<Node> parentChain = Lists.newLinkedList();
            // The chain starts at the parent, so a node is never its own ancestor here. For a node
            // and its child, the result is the node's parent. Because addFirst is used, the root
            // ends up at index 0.
            for (Node parent = node.m_parent; parent != null; parent = parent.m_parent) {
                parentChain.addFirst(parent);
            }
            parentChains.add(parentChain);
        }
        return parentChains;
    }

    private static Node findCommonAncestor(List<List<Node>> parentChains) {
        Node commonAncestor = null;
        // Levels deeper than the shortest chain cannot be shared by all nodes, so only that many
        // levels are compared.
        int chainDepth = lengthOfShortestChain(parentChains);
        List<Iterator<Node>> parentIters = toIterators(parentChains);

        for (int level = 0; level < chainDepth; level++) {
            Node levelAncestor = null;
            for (Iterator<Node> parentIter : parentIters) {
                Node parent = parentIter.next();
                if (levelAncestor == null) {
                    levelAncestor = parent;
                } else if (levelAncestor != parent) {
                    return commonAncestor;
                }
            }
            commonAncestor = levelAncestor;
        }
        return commonAncestor;
    }

    private static int lengthOfShortestChain(List<List<Node>> parentChains) {
        int chainDepth = Integer.MAX_VALUE;
        for (List<Node> parentChain : parentChains) {
            chainDepth = Math.min(chainDepth, parentChain.size());
        }
        return chainDepth;
    }

    private static List<Iterator<Node>> toIterators(List<List<Node>> parentChains) {
        List<Iterator<Node>> parentIters = Lists.newArrayList();
        for (List<Node> parentChain : parentChains) {
            parentIters.add(parentChain.iterator());
        }
        return parentIters;
    }

    private CommonAncestorFinder() {
    }
}
