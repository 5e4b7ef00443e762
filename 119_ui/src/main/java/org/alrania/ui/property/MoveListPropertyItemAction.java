/*
 * Moves the single selected item of a list property one position up or down. handleSelectionChange
 * records the selected index on each selection change and enables the action only for a one-item
 * indexed selection that can move in this direction. actionPerformed captures that index and
 * defers the swap to the event queue. After the swap, the moved item is reselected at its new
 * index when the selection source accepts selections. Up and Down differ only in their bound check
 * and target index.
 */
package org.alrania.ui.property;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import javax.swing.Icon;

import org.alrania.ui.resources.UiResourceBundle;
import org.alrania.ui.selection.AbstractSelectionAction;
import org.alrania.ui.selection.IndexedSelection;
import org.alrania.ui.selection.MutableSelectionSource;
import org.alrania.ui.selection.Selection;
import org.alrania.ui.selection.SelectionFactory;
import org.alrania.ui.selection.SelectionSource;
import org.alrania.util.ListProperty;

public abstract class MoveListPropertyItemAction extends AbstractSelectionAction {
    public static MoveListPropertyItemAction up(ListProperty<?> property) {
        return new Up(property);
    }

    public static MoveListPropertyItemAction down(ListProperty<?> property) {
        return new Down(property);
    }

    private static class Up extends MoveListPropertyItemAction {
        public Up(ListProperty<?> property) {
            super(property,
                  UiResourceBundle.getIcon("UpArrow"),
                  "Move the selected item one step up");
        }

        @Override
        protected boolean isEnabledForIndex(int selectedIndex) {
            // The first row cannot move up.
            return selectedIndex > 0;
        }

        @Override
        protected int getEndIndex(int startIndex) {
            return startIndex - 1;
        }
    }

    private static class Down extends MoveListPropertyItemAction {
        public Down(ListProperty<?> property) {
            super(property,
                  UiResourceBundle.getIcon("DownArrow"),
                  "Move the selected item one step down");
        }

        @Override
        protected boolean isEnabledForIndex(int selectedIndex) {
            // The last row cannot move down; the property's current size is read on each selection
            // change.
            return selectedIndex < property.size() - 1;
        }

        @Override
        protected int getEndIndex(int startIndex) {
            return startIndex + 1;
        }
    }


    protected final ListProperty<?> property;

    /**
     * -1 whenever the selection is not a single item of an IndexedSelection.
     */
    private int selectedIndex;

    protected MoveListPropertyItemAction(ListProperty<?> property, Icon icon, String description) {
        super(null, icon);
        this.property = property;
        putValue(SHORT_DESCRIPTION, description);
    }

    @Override
    protected void handleSelectionChange() {
        // Reset first, so an index from an earlier selection is never kept.
        selectedIndex = -1;

        Selection selection = getSelection();
        if (selection instanceof IndexedSelection) {
            IndexedSelection indexedSelection = (IndexedSelection) selection;
            if (indexedSelection.size() == 1) {
                selectedIndex = indexedSelection.headIndex();
            }
        }
        setEnabled(selectedIndex >= 0 && isEnabledForIndex(selectedIndex));
    }

    protected abstract boolean isEnabledForIndex(int selectedIndex);

    @Override
    public void actionPerformed(ActionEvent event) {
        // Copied now, so a selection change before the queued run cannot change which item moves.
        int startIndex = selectedIndex;
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                swap(startIndex);
            }
        });
    }

    private void swap(int startIndex) {
        int endIndex = getEndIndex(startIndex);
        property.swap(startIndex, endIndex);

        SelectionSource selectionSource = getSelectionSource();
        if (selectionSource instanceof MutableSelectionSource) {
            // After the swap, the item at endIndex is the one that moved. For example, Down from
            // index 2 swaps rows 2 and 3 and selects the item at 3.
            IndexedSelection selection = SelectionFactory.newIndexedSelection(property.itemAt(endIndex), endIndex);
            ((MutableSelectionSource) selectionSource).setSelection(selection);
        }
    }

    /**
     * Returns the index the selected item moves to.
     */
    protected abstract int getEndIndex(int startIndex);
}
