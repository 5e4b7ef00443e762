/*
 * Declares where Persistable objects are kept between runs: store writes one under a root node,
 * remove drops it by its object, and load rebuilds all of them through a factory.
 */
package org.alrania.util.persist;

import java.util.List;

/**
 * A collection of stored {@link Persistable} objects.
 */
public interface PersistorStore<T extends Persistable> {

    /**
     * Stores the object under a root node with the given name, replacing a stored object with the
     * same id.
     */
    void store(T persistable, String name);

    void remove(T persistable);

    /**
     * Restores every stored object. Ones that cannot be read are left out.
     */
    List<T> load(PersistableFactory<T> factory);
}
