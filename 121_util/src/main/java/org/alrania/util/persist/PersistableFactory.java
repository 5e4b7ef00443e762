/*
 * Reads a Persistor node back into an object; this is the counterpart of Persistable.save.
 */
package org.alrania.util.persist;

/**
 * Rebuilds an object from what its {@link Persistable#save} wrote.
 */
public interface PersistableFactory<T> {

    T restore(Persistor persistor);
}
