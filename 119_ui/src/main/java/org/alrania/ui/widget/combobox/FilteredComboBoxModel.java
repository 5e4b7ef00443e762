/*
 * Adds a selected item to a filtered list model so that it can back a combo box. The items come
 * from an array or a collection passed through ListUtils.createModel, and the selection is kept
 * apart from them.
 */
package org.alrania.ui.widget.combobox;

import com.google.common.base.Objects;

import java.util.Collection;

import javax.swing.ComboBoxModel;

import org.alrania.ui.widget.list.FilteredListModel;
import org.alrania.ui.widget.list.ListUtils;

/**
 * A {@code FilteredListModel} that implements {@code ComboBoxModel}.
 * @see FilteredListModel
 */
public final class FilteredComboBoxModel extends FilteredListModel implements ComboBoxModel {

    /**
     * The selected item is not checked against the item list, so it may be an item the filter
     * hides or one that is absent; null means no selection.
     */
    private Object selected;

    public FilteredComboBoxModel(Collection<?> collection) {
        this(collection.toArray());
    }

    public FilteredComboBoxModel(Object[] delegate) {
        super(ListUtils.createModel(delegate));
    }

    @Override
    public void setSelectedItem(Object value) {
        // Objects.equal counts two nulls as equal, so reselecting the same item or clearing an
        // empty selection fires no event.
        if (Objects.equal(selected, value)) {
            return;
        }

        this.selected = value;
        // The index range -1..-1 is the Swing signal combo boxes use for a selection change, as
        // opposed to a change in the items.
        fireContentsChanged(this, -1, -1);
    }

    @Override
    public Object getSelectedItem() {
        return selected;
    }
}
