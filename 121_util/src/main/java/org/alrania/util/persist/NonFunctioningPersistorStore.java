/*
 * Implements PersistorStore without keeping anything: store and remove ignore their arguments, and
 * load never calls the factory.
 */
package org.alrania.util.persist;

import java.util.ArrayList;
import java.util.List;

/**
 * A store that keeps nothing: storing and removing do nothing, and loading finds no objects.
 */
public final class NonFunctioningPersistorStore<T extends Persistable> implements PersistorStore<T> {

    @Override
    public void store(T persistable, String name) {
    }

    @Override
    public void remove(T persistable) {
    }

    @Override
    public List<T> load(PersistableFactory<T> factory) {
        // A new mutable list is made on each call, so callers may add to it.
        return new ArrayList<T>();
    }
}
