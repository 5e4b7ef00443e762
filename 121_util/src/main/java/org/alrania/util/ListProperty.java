package org.alrania.util;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterators;
import com.google.common.collect.Lists;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * A property for list values. In addition to replacing the whole value, this
 * class offers methods such as {@link #add} and {@link #remove} that change the
 * content of the list by setting an updated copy, so that listeners are
 * notified of the change.
 *
 * <p>By default {@link #get()} returns an empty list when the current value is
 * {@code null}; see {@link #setUseEmptyListForNull(boolean)}.
 */
public final class ListProperty<T> implements Property<List<T>>, Iterable<T> {

    private final Property<List<T>> impl;
    /**
     * Volatile, so a change of setting is seen by other threads at once.
     */
    private volatile boolean useEmptyListForNull = true;

    /**
     * Whether the lists passed to {@link #set} and returned by {@link #get} are
     * copied. On by default.
     */
    private volatile boolean doDefensiveCopy = true;

    public ListProperty(final String name, final PropertyChangeSupport changeSupport) {
        impl = new DefaultProperty<List<T>>(name, changeSupport);
    }

    public void setUseEmptyListForNull(final boolean useEmptyListForNull) {
        this.useEmptyListForNull = useEmptyListForNull;
    }

    public void setDoDefensiveCopy(final boolean doDefensiveCopy) {
        this.doDefensiveCopy = doDefensiveCopy;
    }

    @Override
    public String name() {
        return impl.name();
    }

    @Override
    public List<T> get() {
        final List<T> value = impl.get();

        if (value == null) {
            // The empty list returned is immutable, and modifying it throws.
            return useEmptyListForNull
                 ? Collections.<T>emptyList()
                 : null;
        }
        // Without defensive copying the stored list itself is returned, and changes made to it
        // bypass the listeners.
        return doDefensiveCopy ?
               Lists.newArrayList(value) :
               value;
    }

    public boolean contains(final T obj) {
        final List<T> value = impl.get();

        // A null value contains nothing.
        return value != null && value.contains(obj);
    }

    public boolean isEmpty() {
        final List<T> value = impl.get();

        return value == null
            || value.isEmpty();
    }

    public int size() {
        // A null value has size 0.
        return isNull() ? 0 : impl.get().size();
    }

    @Override
    public boolean isNull() {
        return impl.isNull();
    }

    /**
     * Stores an immutable empty list rather than null. That is allowed because every mutator here
     * copies the list before changing it.
     */
    public void clear() {
        impl.set(Collections.<T>emptyList());
    }

    @Override
    public void set(final List<T> value) {
        rawSet(valueToSet(value));
    }

    /**
     * Sets the value without a defensive copy.
     */
    private void rawSet(final List<T> value) {
        impl.set(value);
    }

    /**
     * ImmutableList rejects null elements, so an iterable holding null throws NullPointerException
     * here.
     */
    public void setIterable(final Iterable<T> it) {
        set(ImmutableList.copyOf(it));
    }

    /**
     * Returns a copy of the given list if defensive copying is on, otherwise
     * the list itself.
     */
    private List<T> valueToSet(final List<T> value) {
        return value == null ?
               null :
               doDefensiveCopy ?
               Lists.newArrayList(value) :
               value;
    }

    @Override
    public void setSilently(final List<T> value) {
        impl.setSilently(valueToSet(value));
    }

    public void add(final T obj) {
        // A null value is replaced by a singleton list. set copies it only when defensive copying
        // is on, and later adds still work because they copy first.
        if (isNull())

            set(Collections.singletonList(obj));
        else {
            // Changes go to a fresh copy stored with rawSet, so the old list is not modified in
            // place and the new list needs no second copy.
            final List<T> value = copyList();

            value.add(obj);
            rawSet(value);
        }
    }

    public void addAll(final Collection<T> values) {
        // Empty input changes nothing and triggers no set.
        if (values.isEmpty())
            return;
        if (isNull())

            set(Lists.newArrayList(values));
        else {
            final List<T> value = copyList();

            value.addAll(values);
            rawSet(value);
        }
    }

    private ArrayList<T> copyList() {
        return Lists.newArrayList(impl.get());
    }

    public void remove(final T obj) {
        // isEmpty also covers null, so copyList is never handed a null list.
        if (isEmpty())
            return;
        // An absent object triggers no set.
        if (contains(obj)) {
            final List<T> value = copyList();

            // Only the first equal element is removed.
            value.remove(obj);
            rawSet(value);
        }
    }

    public void removeAll(final Iterable<? extends T> values) {
        // The iterable is collected into a list so that the Collection overload does the work.
        removeAll(Lists.newArrayList(values));
    }

    public void removeAll(final Collection<? extends T> values) {
        if (isEmpty())
            return;

        final List<T> value = copyList();

        // The list is set only when something was actually removed.
        if (value.removeAll(values))
            rawSet(value);
    }

    /**
     * Replaces an object from this ListProperty's content with another object.
     * Instead of {@code equals()}, this method uses referential equality, and
     * every occurrence of the exact object {@code oldObj} is replaced.
     * The method does nothing if the ListProperty does not contain the object,
     * or if it is null.
     */
    public void identityReplace(final T oldObj, final T newObj) {
        if (isNull())
            return;

        boolean isReplaced = false;
        final List<T> oldItems = impl.get();
        final List<T> newItems = Lists.newArrayList();

        for (final T obj : oldItems) {
            if (obj == oldObj) {
                newItems.add(newObj);
                isReplaced = true;
            } else
                newItems.add(obj);
        }
        if (isReplaced)
            impl.set(newItems);
    }

    public void swap(final int i, final int j) {
        // Equal indices change nothing. An index out of range throws IndexOutOfBoundsException,
        // and a null value throws NullPointerException from copyList.
        if (i == j)
            return;

        final ArrayList<T> value = copyList();

        Collections.swap(value, i, j);
        rawSet(value);
    }

    public T itemAt(final int index) {
        // Throws NullPointerException when the value is null, and IndexOutOfBoundsException for an
        // index outside the list.
        return impl.get().get(index);
    }

    @Override
    public void setAllowsNull(final boolean allowed) {
        impl.setAllowsNull(allowed);
    }

    @Override
    public void addListener(final PropertyChangeListener l) {
        impl.addListener(l);
    }

    @Override
    public void removeListener(final PropertyChangeListener l) {
        impl.removeListener(l);
    }

    @Override
    public String toString() {
        final List<T> value = impl.get();

        return value == null ? "null" : value.toString();
    }

    @Override
    public Iterator<T> iterator() {
        if (isNull())
            return Iterators.emptyIterator();
        // Iterates the stored list without copying. The wrapper makes remove throw
        // UnsupportedOperationException.
        return Iterators.unmodifiableIterator(impl.get().iterator());
    }
}
