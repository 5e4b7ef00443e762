/*
 * Walks a tree of Node objects level by level: the root first, then its children in index order,
 * then their children. Every iterator draws from the one queue the traverser holds. A second
 * iterator therefore continues where the first stopped, and once the walk is exhausted, later
 * iterators are empty.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.NoSuchElementException;

/**
 * Breadth-first traverser of a tree.
 * 
 */
public final class BreadthFirstTraverser implements Iterable<Node> {

    private final LinkedList<Node> process;

    public BreadthFirstTraverser(Node root) {
        Preconditions.checkNotNull(root, "root");
        process = Lists.newLinkedList();
        process.add(root);
    }

    @Override
    public Iterator<Node> iterator() {
        return new Iterator<Node>() {

            @Override
            public boolean hasNext() {
                return !process.isEmpty();
            }

            @Override
            public Node next() {
                if (process.isEmpty()) {
                    throw new NoSuchElementException();
                }

                // The head is taken and its children are appended to the tail, and this FIFO order
                // makes the walk breadth-first. For example, root A with children B and C yields
                // A, B, C, and then B's children.
                Node node = process.poll();

                final int childCount = node.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    Node child = node.getChildAt(i);
                    process.addLast(child);
                }
                return node;
            }

            @Override
            public void remove() {
                throw new UnsupportedOperationException();
            }
        };
    }
}
