/*
 * Fills a list widget from a list property. Each update builds a fresh Swing list model from the
 * property value, installs it in the widget, and then works out a new selection from the old
 * model, the old selection and the new model. Items can be sorted and passed through a conversion
 * function, and one item may expand into several rows. An empty value gives an empty model or a
 * single placeholder row. The new model can be wrapped in a filtered model that takes over the
 * filters of the previous one, and a retention mode decides how the selection survives the swap.
 */
package org.alrania.ui.property;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.ListModel;

import org.alrania.ui.selection.IndexedSelection;
import org.alrania.ui.selection.IndexedSelectionBuilder;
import org.alrania.ui.selection.SelectionFactory;
import org.alrania.ui.widget.list.FilteredListModel;
import org.alrania.ui.widget.list.KongaList;
import org.alrania.ui.widget.list.ListFilter;
import org.alrania.ui.widget.list.ListUtils;
import org.alrania.util.AbstractPropertyBasedModel;
import org.alrania.util.Property;

/**
 *
 * @param <T> stored list item type
 */
public final class ListBinding<T> extends AbstractBinding<List<T>> {
    /** converts items in modeled list to list entries in UI list */
    public interface ListFunction<V> {
        /** possibly expensive but one-time preparations for conversion */
        void prepare();
        Object toListItem(V item);
    }

    public static <K> ListFunction<K> identityFunction() {
        return new ListFunction<K>() {
            @Override
            public Object toListItem(K item) {
                return item;
            }
            @Override
            public void prepare() {
            }
        };
    }

    private final KongaList ui;
    /**
     * Defaults to the identity function, so items appear in the list as themselves.
     */
    private ListFunction<? super T> listFunction;
    /**
     * Placeholder row, shown only when the property list is empty; null means an empty list shows
     * no rows at all.
     */
    private Object itemWhenEmpty;
    /**
     * Null keeps the property's own order; otherwise a sorted copy is displayed.
     */
    private Comparator<? super T> listOrder;
    /**
     * Never null, because the setter rejects null; the default NONE clears the selection on every
     * update.
     */
    private SelectionRetentionMode selectionRetentionMode = SelectionRetentionMode.NONE;
    private boolean useFilteredModel;

    public ListBinding(AbstractPropertyBasedModel model, String propertyId, KongaList ui) {
        this(model.getProperty(propertyId), ui);
    }

    public ListBinding(Property<List<T>> property, KongaList ui) {
        super(property);
        this.ui = ui;
        this.listFunction = identityFunction();
    }

    public void setListItemFunction(ListFunction<? super T> listFunction) {
        this.listFunction = listFunction;
    }

    public void setListOrder(Comparator<? super T> listOrder) {
        this.listOrder = listOrder;
    }

    public void setItemWhenEmpty(Object itemWhenEmpty) {
        this.itemWhenEmpty = itemWhenEmpty;
    }

    public void setSelectionRetentionMode(SelectionRetentionMode selectionRetentionMode) {
        this.selectionRetentionMode = Preconditions.checkNotNull(selectionRetentionMode);
    }

    public void setUseFilteredModel(boolean useFilteredModel) {
        this.useFilteredModel = useFilteredModel;
    }

    @Override
    protected void updateUiWithValue(List<T> value) {
        // Both the old model and the old selection are captured before setModel replaces them,
        // because the retention modes need both to map the previous selection onto the new rows.
        ListModel oldModel = ui.getModel();
        IndexedSelection oldSelection = ui.getSelection();
        ListModel newModel = createModel(value);

        ui.setModel(newModel);
        IndexedSelection newSelection = selectionRetentionMode.apply(oldModel, oldSelection, ui.getModel());
        ui.setSelection(newSelection);
    }

    private ListModel createModel(List<T> value) {
        DefaultListModel result = new DefaultListModel();
        // An empty value skips prepare() and the conversion function. It is also never wrapped in
        // a filtered model, even when useFilteredModel is set.
        if (value.isEmpty()) {
            if (itemWhenEmpty != null) {
                result.addElement(itemWhenEmpty);
            }
            return result;
        }

        // prepare() runs once per rebuild, before any item is converted.
        listFunction.prepare();
        for (T item : getListOrder(value)) {
            Object modeledAsListItem = listFunction.toListItem(item);
            // An Iterable result is flattened into rows. For example, an item converted to a list
            // of three objects adds three rows, in iteration order.
            if (modeledAsListItem instanceof Iterable) {
                for (Object listItem : (Iterable<?>) modeledAsListItem) {
                    result.addElement(listItem);
                }
            }
            else {
                result.addElement(modeledAsListItem);
            }
        }

        return useFilteredModel? filteredModel(result) : result;
    }

    private Iterable<? extends T> getListOrder(Iterable<? extends T> value) {
        if (listOrder == null) {
            return value;
        }

        // Sorting works on a new list, so the property's own list keeps its order.
        List<T> l = Lists.newArrayList(value);
        Collections.sort(l, listOrder);
        return l;
    }

    /**
     * Runs before the widget's model is replaced, so getModel still returns the previous model.
     * Its filters are copied and keep applying after the update; a previous model that is not
     * filtered contributes none.
     */
    private ListModel filteredModel(DefaultListModel result) {
        FilteredListModel filtered = new FilteredListModel(result);
        ListModel oldModel = ui.getModel();
        if (oldModel instanceof FilteredListModel) {
            for (ListFilter filter : ((FilteredListModel) oldModel).getFilters()) {
                filtered.addFilter(filter);
            }
        }

        return filtered;
    }

    /**
     * Each constant maps the old model and selection onto the new model; updateUiWithValue
     * installs the result right after setting the new model.
     */
    public enum SelectionRetentionMode {
        /** no selection is set after update */
        NONE {
            @Override
            IndexedSelection apply(ListModel oldModel, IndexedSelection oldSelection, ListModel newModel) {
                return IndexedSelection.EMPTY;
            }
        },
        /**
         * previous selected objects are selected again if they are found in new list.
         * Relies on {@link Object#equals(Object)} to identify selected objects in new list
         */
        VALUES {
            @Override
            IndexedSelection apply(ListModel oldModel, IndexedSelection oldSelection, ListModel newModel) {
                if (oldSelection.isEmpty() || newModel.getSize() == 0) {
                    return IndexedSelection.EMPTY;
                }

                // indexOf uses equals() and returns the first match. When the new list holds
                // duplicates, an old value is reselected at its first position.
                List<Object> newValues = Lists.newArrayList(ListUtils.asIterable(newModel, Object.class));
                IndexedSelectionBuilder selection = new IndexedSelectionBuilder();
                for (Object oldValue : oldSelection.items()) {
                    int index = newValues.indexOf(oldValue);
                    if (index >= 0) {
                        selection.add(oldValue, index);
                    }
                }
                return selection.build();
            }
        },
        /**
         * previous selected indexes are selected again if they can be found in new list.
         * uses <tt>Arrays.sort()</tt> to find new indexes
         */
        INDECES {
            @Override
            IndexedSelection apply(ListModel oldModel, IndexedSelection oldSelection, ListModel newModel) {
                if (oldSelection.isEmpty() || newModel.getSize() == 0) {
                    return IndexedSelection.EMPTY;
                }
                else {
                    // One selected index follows the single-row rules; two or more follow the
                    // multi-row rules.
                    int[] oldIndeces = oldSelection.indeces();
                    switch (oldIndeces.length) {
                    case 0:
                        return IndexedSelection.EMPTY;
                    case 1:
                        return restoreSingleSelection(oldModel, oldIndeces[0], newModel);
                    default:
                        return restoreMultiSelection(oldModel, oldIndeces, newModel);
                    }
                }
            }

            // Example with a 5-row old model: old index 2 stays 2 if the new model has at least 3
            // rows. Old index 4 is the last old row, so in a 3-row new model it moves to the last
            // new row, index 2. Old index 3 in a 3-row new model fits neither case and selects
            // nothing.
            private IndexedSelection restoreSingleSelection(ListModel oldModel, int index, ListModel newModel) {
                final int newIndex;
                if (index < newModel.getSize()) {
                    newIndex = index;
                }
                else if (index == oldModel.getSize() - 1) {
                    newIndex = newModel.getSize() - 1;
                }
                else {
                    return IndexedSelection.EMPTY;
                }

                Object newValue = newModel.getElementAt(newIndex);
                return SelectionFactory.newIndexedSelection(newValue, newIndex);
            }

            // Sorts the given index array in place. If the largest old index still fits, every old
            // index is reselected with the value now at that position; old {4,1} in a 5-row model
            // selects rows 1 and 4. Otherwise a single row is selected: the lowest old index,
            // clamped to the last new row. So {2,6} in a 4-row model selects row 2, and {5,6}
            // selects row 3.
            private IndexedSelection restoreMultiSelection(ListModel oldModel, int[] oldIndeces, ListModel newModel) {
                Arrays.sort(oldIndeces);
                int maxOldIndex = oldIndeces[oldIndeces.length - 1];
                int maxAllowedNewIndex = newModel.getSize() - 1;

                if (maxOldIndex < newModel.getSize()) {
                    List<Object> selectedValues = new ArrayList<Object>();
                    for (int i : oldIndeces) {
                        selectedValues.add(newModel.getElementAt(i));
                    }
                    return SelectionFactory.newIndexedSelection(selectedValues.toArray(), oldIndeces);
                }
                else {
                    // keep as much as possible from the old selection
                    int newIndex = Math.min(oldIndeces[0], maxAllowedNewIndex);
                    return SelectionFactory.newIndexedSelection(newModel.getElementAt(newIndex), newIndex);
                }
            }
        };

        abstract IndexedSelection apply(ListModel oldModel, IndexedSelection oldSelection, ListModel newModel);
    }
}
