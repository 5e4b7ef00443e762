package org.alrania.ui.graph;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps track of the clients' current state for graph node selection states and
 * notifies listeners when the state changes. Selected objects are kept in a
 * hash set, so they are compared with {@code equals}.
 * <p>
 * There exists no notion of "lead selection", i.e. there is no object, which is
 * considered to lead the selection, to extend the selection to in order to
 * select a range of elements.
 */
public class DefaultGraphSelectionModel implements GraphSelectionModel {
    /**
     * Copy-on-write list, so a listener may add or remove listeners while an event is being
     * delivered without breaking the loop.
     */
    private final List<GraphSelectionListener> listeners = new CopyOnWriteArrayList<GraphSelectionListener>();
    /**
     * setSelection replaces this set as a whole, so it is never handed out directly; getSelection
     * returns a copy.
     */
    private Set<Object> currentSelection = new HashSet<Object>();

    @Override
    public void clearSelection() {
        // No event is fired when the selection was already empty.
        if (currentSelection.isEmpty()) {
            return;
        }
        currentSelection.clear();
        fireSelectionChange();
    }

    @Override
    public int getNumberOfSelectedObjects() {
        return currentSelection.size();
    }

    @Override
    public List<Object> getSelection() {
        return new ArrayList<Object>(currentSelection);
    }

    @Override
    public void addToSelection(Collection<?> objects) {
        if (objects == null || objects.isEmpty()) {
            return;
        }
        Set<Object> changedSelection = new HashSet<Object>(objects);
        // If every object is already selected, nothing changes and no event is fired.
        if (currentSelection.containsAll(changedSelection)) {
            return;
        }
        currentSelection.addAll(changedSelection);
        fireSelectionChange();
    }

    @Override
    public void flipSelection(Collection<?> objects) {
        if (objects == null || objects.isEmpty()) {
            return;
        }
        // Each occurrence toggles, so an object listed twice ends up as it was. The event fires
        // for any non-empty argument.
        for (Object object : objects) {
            if (currentSelection.contains(object)) {
                currentSelection.remove(object);
            } else {
                currentSelection.add(object);
            }
        }
        fireSelectionChange();
    }

    @Override
    public void removeFromSelection(Collection<?> objects) {
        if (objects == null || objects.isEmpty()) {
            return;
        }

        currentSelection.removeAll(objects);
        fireSelectionChange();
    }

    @Override
    public void setSelection(Collection<?> objects) {
        if (objects == null || objects.isEmpty()) {
            clearSelection();
            return;
        }
        Set<Object> changedSelection = new HashSet<Object>(objects);
        // Compared as sets, so order and duplicates in the argument do not count. An equal
        // selection fires no event.
        if (currentSelection.equals(changedSelection)) {
            return;
        }
        // The new set is a private copy, so later changes to the caller's collection do not reach
        // the selection.
        currentSelection = changedSelection;
        fireSelectionChange();
    }

    @Override
    public boolean isSelected(Object node) {
        return currentSelection.contains(node);
    }

    @Override
    public void addSelectionListener(GraphSelectionListener l) {
        listeners.add(l);
    }

    @Override
    public void removeSelectionListener(GraphSelectionListener l) {
        listeners.remove(l);
    }

    protected final void fireSelectionChange() {
        if (listeners.isEmpty()) {
            return;
        }
        final GraphSelectionEvent event = new GraphSelectionEvent(this, currentSelection.toArray(new Object[currentSelection.size()]));
        for (GraphSelectionListener listener : listeners) {
            listener.selectionChanged(event);
        }
    }
}
