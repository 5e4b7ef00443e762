/*
 * Tree persistor kept in memory. The private constructor leaves two ways to make nodes: newRoot
 * for a tree's root, and newNode, which this class supplies to TreePersistor so every node in the
 * tree is a BinaryPersistor.
 */
package org.alrania.util.persist;

/**
 * A persistor tree that lives only in memory, for settings that are never written to disk and for
 * copying one object's state into another.
 */
public final class BinaryPersistor extends TreePersistor<BinaryPersistor> {

    private BinaryPersistor(String name) {
        super(name);
    }

    public static BinaryPersistor newRoot(String name) {
        return new BinaryPersistor(name);
    }

    @Override
    BinaryPersistor newNode(String name) {
        return new BinaryPersistor(name);
    }
}
