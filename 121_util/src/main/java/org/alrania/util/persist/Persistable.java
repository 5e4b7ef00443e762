/*
 * Marks an object that can write itself into a Persistor node, is identified by an id, and names
 * the root node it is written under.
 */
package org.alrania.util.persist;

/**
 * An object that writes its state to a {@link Persistor}. A {@link PersistableFactory} rebuilds it.
 */
public interface Persistable {

    /**
     * Identifies this object within its store.
     */
    String getId();

    /**
     * The name of the root node it is stored under.
     */
    default String getPersistName() {
        return getClass().getSimpleName();
    }

    void save(Persistor persistor);
}
