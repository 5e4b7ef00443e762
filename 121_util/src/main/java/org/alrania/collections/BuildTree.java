/*
 * Keeps every item of the tree under one unnamed root, and each relation either creates items or
 * moves a top-level item under its parent. Lookups walk the whole tree from the root's children,
 * so a name is found wherever it sits.
 */
package org.alrania.collections;

/**
 * Builds a tree of named items from parent-child relations given in any order. Items that are
 * nobody's child hang under a root item without a name.
 */
public final class BuildTree<T> {

    /**
     * The root has a null name; lookups start at its children, so the root itself is never
     * returned by a lookup.
     */
    private final TreeItem<T> root = new TreeItem<T>(null);

    public TreeItem<T> getRoot() {
        return root;
    }

    /**
     * Adds the relation parent -> child. The parent is added under the root if it is not in the
     * tree yet. The child, if it is in the tree directly under the root, is moved under the
     * parent; if it is not in the tree, it is created there.
     *
     * @param child the child's name, or null to add only the parent
     * @return the child's item, or the parent's item when {@code child} is null
     */
    public TreeItem<T> addRelation(final String parent, final String child) {
        TreeItem<T> parentItem = find(parent);
        if (parentItem == null) {
            parentItem = new TreeItem<T>(parent);
            root.addChild(parentItem);
        }
        if (child == null) {
            return parentItem;
        }
        // Once the parent exists, the child is either created under it, moved from the top level,
        // or left where it is.
        TreeItem<T> childItem = find(child);
        if (childItem == null) {
            childItem = new TreeItem<T>(child);
            parentItem.addChild(childItem);
        } else if (childItem.getParent() == root && !isInSubtree(parentItem, childItem)) {
            parentItem.addChild(childItem);
        }
        return childItem;
    }

    /**
     * Searches each top-level item's subtree in order and returns the first match, or null if the
     * name is nowhere in the tree.
     */
    private TreeItem<T> find(final String name) {
        for (final TreeItem<T> item : root.getChildren()) {
            final TreeItem<T> found = item.find(name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Compares by identity, so another item that merely has the same name does not count as being
     * in the subtree.
     */
    private static <T> boolean isInSubtree(final TreeItem<T> item, final TreeItem<T> subtreeRoot) {
        return subtreeRoot.find(item.getName()) == item;
    }
}
