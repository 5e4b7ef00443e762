/*
 * Takes a snapshot of a JList's selection at construction and runs each selected value through a
 * SelectionConverter. Values the converter maps to null are dropped. Every IndexedSelection query
 * is answered by the snapshot built with IndexedSelectionBuilder, so later selection changes in
 * the list are not reflected.
 */
package org.alrania.ui.widget.list;

import javax.swing.JList;

import org.alrania.ui.selection.IndexedSelection;
import org.alrania.ui.selection.IndexedSelectionBuilder;
import org.alrania.ui.selection.SelectionConverter;

public final class ListSelection implements IndexedSelection {

    private final IndexedSelection impl;

    public ListSelection(JList list) {
        this(list, SelectionConverter.TRIVIAL);
    }

    public ListSelection(JList list, SelectionConverter converter) {
        this.impl = createSelection(list, converter);
    }

    @Override
    public int headIndex() {
        return impl.headIndex();
    }

    @Override
    public int[] indeces() {
        return impl.indeces();
    }

    @Override
    public Object head() {
        return impl.head();
    }

    @Override
    public Iterable<? extends Object> items() {
        return impl.items();
    }

    @Override
    public int size() {
        return impl.size();
    }

    @Override
    public Object[] toArray() {
        return impl.toArray();
    }

    @Override
    public boolean isEmpty() {
        return impl.isEmpty();
    }

    private IndexedSelection createSelection(JList list, SelectionConverter converter) {
        Object[] selectedValues = list.getSelectedValues();
        int[] selectedIndices = list.getSelectedIndices();
        IndexedSelectionBuilder builder = new IndexedSelectionBuilder();
        // getSelectedValues and getSelectedIndices both list the selection in ascending index
        // order, so position i in one matches position i in the other.
        int len = selectedValues.length;
        for (int i = 0; i < len; i++) {
            Object item = converter.fromSelection(selectedValues[i]);
            // The remaining items keep their list indices: if indices 1, 3 and 4 are selected and
            // 3 converts to null, the result has items at 1 and 4.
            if (item != null) {
                builder.add(item, selectedIndices[i]);
            }
        }
        return builder.build();
    }
}
