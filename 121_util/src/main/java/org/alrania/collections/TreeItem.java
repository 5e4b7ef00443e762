/*
 * Builds a named tree in which each node holds its own data items and child nodes and links back
 * to its parent. addChild is the way to attach a node: it detaches the node from any former
 * parent, so a node joins only one parent's children through it. find then searches by name, depth
 * first.
 */
package org.alrania.collections;

import com.google.common.collect.Lists;

import java.util.List;

/**
 * A named node of a tree built by {@link BuildTree}, holding a list of data items and a list of
 * child nodes.
 */
public final class TreeItem<T> {

    private final String name;
    private TreeItem<T> parent;
    private final List<T> data = Lists.newArrayList();
    private final List<TreeItem<T>> children = Lists.newArrayList();

    public TreeItem(final String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public TreeItem<T> getParent() {
        return parent;
    }

    /**
     * Returns the live list of data items.
     */
    public List<T> getData() {
        return data;
    }

    public void add(final T item) {
        data.add(item);
    }

    /**
     * Returns the live list of children.
     */
    public List<TreeItem<T>> getChildren() {
        return children;
    }

    public void addChild(final TreeItem<T> child) {
        if (child.parent != null) {
            // Re-adding a child to its current parent removes it and appends it again, which moves
            // it to the end of the list.
            child.parent.children.remove(child);
        }
        child.parent = this;
        children.add(child);
    }

    /**
     * Finds the item with the given name in this item's subtree, this item included, depth first.
     */
    public TreeItem<T> find(final String itemName) {
        // Names may be null; a null itemName finds the first node whose name is null, in preorder.
        if (itemName == null ? name == null : itemName.equals(name)) {
            return this;
        }
        for (final TreeItem<T> child : children) {
            final TreeItem<T> found = child.find(itemName);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return name;
    }
}
