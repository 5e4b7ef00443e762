/*
 * Bookkeeping that a provider can delegate to: it holds the listener registry and the last
 * reported active objects. Each notifyListeners call first replaces the stored list, then wraps it
 * in an event sourced from the provider and hands it to the notifier from the registry, so a
 * listener that calls getActiveObjects during the callback sees the new list.
 */
package org.alrania.application.ui.window.event;

import com.google.common.collect.Lists;

import java.util.List;

public final class ActiveObjectProviderHelper {

    private final ActiveObjectProvider provider;
    private final ActiveObjectProviderListeners listeners;
    /**
     * Starts as an empty list, and is replaced rather than mutated on each notify or clear.
     */
    private List<?> activeObjects;

    public ActiveObjectProviderHelper(ActiveObjectProvider provider) {
        this.provider = provider;
        this.listeners = new ActiveObjectProviderListeners();
        this.activeObjects = Lists.newArrayList();
    }

    public void add(ActiveObjectProviderListener listener) {
        listeners.add(listener);
    }

    public void remove(ActiveObjectProviderListener listener) {
        listeners.remove(listener);
    }

    public List<?> getActiveObjects() {
        return activeObjects;
    }

    public void notifyListeners(List<?> objects) {
        activeObjects = objects;

        ActiveObjectProviderEvent evt = new ActiveObjectProviderEvent(provider, objects);
        ActiveObjectProviderListener notifier = listeners.call();

        notifier.activeObjectsChanged(evt);
    }

    /**
     * A null object yields an empty list, so listeners are still told and the active objects
     * become empty.
     */
    public void notifyListeners(Object object) {
        List<Object> objects = Lists.newArrayList();
        if (object != null) {
            objects.add(object);
        }
        notifyListeners(objects);
    }

    /**
     * Resets the stored list without notifying any listener.
     */
    public void clear() {
        activeObjects = Lists.newArrayList();
    }
}
