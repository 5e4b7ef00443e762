/*
 * A MutableListModel that passes every read, change and listener call to a wrapped Swing
 * DefaultListModel. Because listeners are registered on that model directly, they receive its
 * change events as they are fired. A caller who supplies the DefaultListModel shares it, so
 * changes made through either reference show up in both.
 */
package org.alrania.ui.widget.list;

import com.google.common.base.Preconditions;

import java.util.Arrays;
import java.util.Collection;

import javax.swing.DefaultListModel;
import javax.swing.event.ListDataListener;

public class KongaListModel implements MutableListModel {

    /**
     * Holds all elements and listeners; this class keeps no state of its own.
     */
    private final DefaultListModel impl;

    public KongaListModel() {
        this.impl = new DefaultListModel<>();
    }

    /**
     * Sets <code>impl</code> as the underlying list model.
     */
    public KongaListModel(DefaultListModel impl) {
        // Null is rejected with a NullPointerException whose message is "impl".
        this.impl = Preconditions.checkNotNull(impl, "impl");
    }

    public KongaListModel(Collection<?> collection) {
        this.impl = ListUtils.createModel(collection);
    }

    /**
     * The varargs array is viewed as a list and goes through the collection constructor, so new
     * KongaListModel("a", "b") yields a two-element model.
     */
    public KongaListModel(Object... elements) {
        this(Arrays.asList(elements));
    }

    @Override
    public Object getElementAt(int index) {
        return impl.getElementAt(index);
    }

    @Override
    public int getSize() {
        return impl.getSize();
    }

    @Override
    public void addElement(Object element) {
        impl.addElement(element);
    }
    
    @Override
    public void addElementAt(Object element, int index) {
        impl.insertElementAt(element, index);
    }
    
    @Override
    public void clear() {
        impl.clear();
    }

    @Override
    public boolean removeElement(Object obj) {
        // Removes only the first element equal to obj and reports whether one was found.
        return impl.removeElement(obj);
    }

    @SuppressWarnings("unchecked")
    @Override
    public Object removeItemAt(int index) {
        // Returns the removed element and throws for an index outside 0..size-1.
        return impl.remove(index);
    }

    @Override
    public int indexOf(Object obj) {
        return impl.indexOf(obj);
    }

    @Override
    public void removeRange(int fromIndex, int toIndex) {
        // DefaultListModel removes both ends inclusively, so (2, 4) removes three elements; it
        // throws if fromIndex is greater than toIndex.
        impl.removeRange(fromIndex, toIndex);
    }

    @Override
    public void addListDataListener(ListDataListener l) {
        impl.addListDataListener(l);
    }

    @Override
    public void removeListDataListener(ListDataListener l) {
        impl.removeListDataListener(l);
    }
}
