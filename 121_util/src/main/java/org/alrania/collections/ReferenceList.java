/*
 * Keeps weak references to the added elements, so being held here does not stop them from being
 * garbage-collected. Every read goes through getReferents. It walks the references in insertion
 * order, drops those whose referent is gone and copies the rest into a fresh list. isEmpty and
 * iterator both build on it, so an iteration sees a snapshot that later adds or collections do not
 * change. Every method that touches the reference list synchronizes on the instance, directly or
 * through getReferents.
 */
package org.alrania.collections;

import com.google.common.collect.Lists;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * A list that holds its elements through references, so that they may be garbage-collected.
 * Collected elements drop out of the list.
 */
public final class ReferenceList<T> implements Iterable<T> {

    private final List<Reference<T>> references = Lists.newArrayList();

    public static <T> ReferenceList<T> weakReferences() {
        return new ReferenceList<T>();
    }

    private ReferenceList() {
    }

    public synchronized void add(final T item) {
        references.add(new WeakReference<T>(item));
    }

    public synchronized void addAll(final Collection<? extends T> items) {
        for (final T item : items) {
            add(item);
        }
    }

    /**
     * Returns a new list of the elements not yet collected, in the order they were added.
     */
    public synchronized List<T> getReferents() {
        final List<T> result = Lists.newArrayList();
        for (final Iterator<Reference<T>> it = references.iterator(); it.hasNext();) {
            final T referent = it.next().get();
            if (referent == null) {
                // This is the only place cleared references leave the list, so the list keeps
                // growing with cleared entries until some read walks it.
                it.remove();
            } else {
                result.add(referent);
            }
        }
        return result;
    }

    public synchronized boolean isEmpty() {
        // Builds and throws away a full snapshot just to test it, because the raw list can still
        // hold references whose referents are already gone.
        return getReferents().isEmpty();
    }

    /**
     * Iterates over a snapshot of the elements not yet collected.
     */
    @Override
    public Iterator<T> iterator() {
        return getReferents().iterator();
    }
}
