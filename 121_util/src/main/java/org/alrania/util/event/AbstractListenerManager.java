/*
 * Keeps listeners in a copy-on-write list and builds the broadcasting notifier lazily, once per
 * manager.
 */
package org.alrania.util.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base for hand-written listener managers: a subclass supplies the broadcasting object with
 * {@link #createNotifier()}, usually by looping over {@link #getListeners()}. Listeners may be
 * added and removed during a broadcast; the broadcast in progress goes on with the listeners it
 * started with.
 */
public abstract class AbstractListenerManager<T> implements ListenerManager<T> {

    /**
     * Each add or remove copies the array, while each iteration reads a fixed snapshot, so a
     * broadcast is never disturbed by changes.
     */
    private final List<T> listeners = new CopyOnWriteArrayList<T>();
    private T notifier;

    /**
     * Creates the object that {@link #call()} returns.
     */
    protected abstract T createNotifier();

    /**
     * Returns the current listeners, in the order they were added. The list is a snapshot when
     * iterated.
     */
    public final List<T> getListeners() {
        // This is the managed list itself, not a copy, so changes made through it reach the
        // manager.
        return listeners;
    }

    @Override
    public void add(final T listener) {
        listeners.add(listener);
    }

    @Override
    public void remove(final T listener) {
        listeners.remove(listener);
    }

    @Override
    public void removeAll() {
        listeners.clear();
    }

    @Override
    public boolean isEmpty() {
        return listeners.isEmpty();
    }

    /**
     * Synchronizing ensures createNotifier runs at most once, even under concurrent first calls.
     * Because the notifier is then reused, it must read getListeners at each broadcast rather than
     * capture the listeners when it is created.
     */
    @Override
    public final synchronized T call() {
        if (notifier == null) {
            notifier = createNotifier();
        }
        return notifier;
    }
}
