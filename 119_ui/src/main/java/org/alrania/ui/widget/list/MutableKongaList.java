/*
 * Wraps a KongaList to add and delete items with undo, passing every other KongaList call to the
 * wrapped list. Adds and deletes fetch a MutableListModel through getMutableModel, record each
 * item with its index in an IndexedItems map, change the model, then fire a change event and an
 * undoable edit through the source from asChangeSource. Each edit replays removal or re-insertion
 * at the recorded indices on whatever model the list holds at undo or redo time. A
 * DefaultListModel is wrapped in a new KongaListModel on each fetch; any other model that is not
 * mutable makes add and delete throw UnsupportedOperationException.
 */
package org.alrania.ui.widget.list;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;

import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.Action;
import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.KeyStroke;
import javax.swing.ListModel;
import javax.swing.event.UndoableEditEvent;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import org.alrania.system.Disposable;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.input.AbstractChangeSource;
import org.alrania.ui.input.ChangeSource;
import org.alrania.ui.input.InputChangeEvent;
import org.alrania.ui.selection.AbstractSingleTypeSelectionAction;
import org.alrania.ui.selection.IndexedSelection;
import org.alrania.ui.selection.Selection;
import org.alrania.ui.selection.SelectionAction;
import org.alrania.ui.selection.SelectionFactory;
import org.alrania.ui.selection.SelectionListener;
import org.alrania.ui.util.KeyUtils;

public final class MutableKongaList implements KongaList
{
    private final KongaList list;

    /**
     * One source per instance; its listeners get both the change events and the undoable edits for
     * every add and delete.
     */
    private final ChangeSourceImpl changeSource;

    public MutableKongaList(JList sourceList)
    {
        this(new DefaultKongaList(Preconditions.checkNotNull(sourceList, "list")));
    }

    public MutableKongaList(KongaList list)
    {
        this.list = Preconditions.checkNotNull(list, "list");
        changeSource = new ChangeSourceImpl();
    }

    public ChangeSource asChangeSource()
    {
        return changeSource;
    }

    /**
     * Each call builds a new action and binds the Delete key under the name "delete" to it on the
     * wrapped list, so the action from the latest call is the one the key runs.
     */
    public SelectionAction getDeleteAction()
    {
        DeleteValuesAction deleteAction = new DeleteValuesAction();
        deleteAction.setSelectionSource(list);

        list.addKeyBinding(KeyUtils.DELETE, "delete", deleteAction);

        return deleteAction;
    }

    public void addItem(Object item)
    {
        // A null item is rejected before anything is changed.
        addItemsImpl(Collections.singleton(Preconditions.checkNotNull(item, "item")));
    }

    public void addItems(Collection<?> items)
    {
        Preconditions.checkNotNull(items, "items");

        // An empty collection returns without events; the Iterable overload has no such check and
        // fires events even when nothing was added.
        if (items.isEmpty())
        {
            return; // nothing to do
        }
        addItemsImpl(items);
    }

    public void addItems(Iterable<?> items)
    {
        Preconditions.checkNotNull(items, "items");

        addItemsImpl(items);
    }

    /**
     * The items are iterated twice: once to record the indices they will take, then again to
     * append them. They must therefore yield the same elements both times. Adding a and b to 3
     * items records 3 and 4. A filtered model appends to its full list, so its full size counts.
     */
    public void addItemsImpl(Iterable<?> items)
    {
        IndexedItems addedItems = new IndexedItems();

        MutableListModel model = getMutableModel();
        int index = model instanceof MutableFilteredListModel
                ? ((MutableFilteredListModel) model).getUnfilteredModel().getSize() : model.getSize();
        for (Object object : items)
        {
            addedItems.add(index++, object);
        }

        for (Object object : items)
        {
            model.addElement(object);
        }

        // Fired only after the model holds the new items, so listeners and the undo edit see the
        // final state.
        changeSource.valuesAdded(addedItems);
    }

    public void deleteItem(Object item)
    {
        deleteItemsImpl(Collections.singleton(Preconditions.checkNotNull(item, "item")));
    }

    public void deleteItems(Collection<?> items)
    {
        Preconditions.checkNotNull(items, "items");

        if (items.isEmpty())
        {
            return; // nothing to do
        }
        deleteItemsImpl(items);
    }

    public void deleteItems(Iterable<?> items)
    {
        Preconditions.checkNotNull(items, "items");

        deleteItemsImpl(items);
    }

    private void deleteItemsImpl(Iterable<?> objects)
    {
        MutableListModel model = getMutableModel();

        // Values not in the model are skipped; if none were found, nothing fires and the selection
        // is kept.
        IndexedItems deletedItems = deleteValues(model, objects);
        if (deletedItems.isEmpty())
        {
            return; // nothing deleted
        }

        int size = model.getSize();
        if (size > 0)
        {
            // Selects the lowest deleted index, clamped to the new last row: deleting rows 2 and 5
            // of 6 leaves 4 rows and selects min(2, 3) = 2. An emptied model gets no selection.
            int index = Math.min(deletedItems.smallestIndex(), size - 1);
            list.setSelectedIndex(index);
        }

        changeSource.valuesRemoved(deletedItems);
    }

    /**
     * Every index is looked up before any row is removed, so all recorded indices refer to the
     * model as it was; a value given twice maps to the same index and so is stored and removed
     * once.
     */
    private IndexedItems deleteValues(MutableListModel model, Iterable<?> objects)
    {
        IndexedItems indexedItems = new IndexedItems();

        for (Object object : objects)
        {
            int index = model.indexOf(object);
            if (index >= 0)
            {
                indexedItems.add(index, object);
            }
        }

        indexedItems.removeFromModel(model);

        return indexedItems;
    }

    public void decorate(UiCanvas canvas)
    {
        list.decorate(canvas);
    }

    public void requestFocus()
    {
        list.requestFocus();
    }

    public void addFocusListener(FocusListener listener)
    {
        list.addFocusListener(listener);
    }

    public void addSelectionListener(SelectionListener listener)
    {
        list.addSelectionListener(listener);
    }

    public void removeFocusListener(FocusListener listener)
    {
        list.removeFocusListener(listener);
    }

    public void removeSelectionListener(SelectionListener listener)
    {
        list.removeSelectionListener(listener);
    }

    public ListModel getModel()
    {
        return list.getModel();
    }

    public void setModel(ListModel model)
    {
        list.setModel(model);
    }

    public void setEnabled(boolean enabled)
    {
        list.setEnabled(enabled);
    }

    public void setDefaultAction(SelectionAction action)
    {
        list.setDefaultAction(action);
    }

    public IndexedSelection getSelection()
    {
        return list.getSelection();
    }

    public void setSelection(Selection selection)
    {
        list.setSelection(selection);
    }

    public void setSelectedIndex(int selection)
    {
        list.setSelectedIndex(selection);
    }

    public boolean isEmpty()
    {
        return list.isEmpty();
    }

    public void selectFirst()
    {
        list.selectFirst();
    }

    public Disposable installKeyTraversalBindings(JComponent component)
    {
        return list.installKeyTraversalBindings(component);
    }

    public void setTransient(boolean value)
    {
        list.setTransient(value);
    }

    public boolean processKeyEvent(KeyEvent e)
    {
        return list.processKeyEvent(e);
    }

    public void ensureSelectedIndexVisible()
    {
        list.ensureSelectedIndexVisible();
    }

    public void repaint()
    {
        list.repaint();
    }

    public void addKeyBinding(KeyStroke keyStroke, String name, Action action)
    {
        list.addKeyBinding(keyStroke, name, action);
    }

    /**
     * A KongaListModel built here is not stored, so each call on a DefaultListModel makes a new
     * wrapper.
     */
    private MutableListModel getMutableModel()
    {
        ListModel model = getModel();

        if (model instanceof MutableListModel)
        {
            return (MutableListModel) model;
        }

        if (model instanceof DefaultListModel)
        {
            return new KongaListModel((DefaultListModel) model);
        }

        throw new UnsupportedOperationException("The list model is not a MutableListModel, and not of a type that can " +
                "be converted to a MutableListModel. The model class is: " + model.getClass().getName());
    }

    /**
     * Deletes the selected objects by value, so for each one the row removed is the one
     * model.indexOf reports, which may differ from the selected row when equal values repeat.
     */
    private class DeleteValuesAction extends AbstractSingleTypeSelectionAction<Object>
    {
        public DeleteValuesAction()
        {
            super(Object.class, "Delete");

            putValue(SHORT_DESCRIPTION, "Delete the selected values from the list");
        }

        protected void run(List<Object> objects)
        {
            MutableKongaList.this.deleteItems(objects);
        }
    }

    /**
     * Sorted map from row index to value, so removal and re-insertion can walk the indices in a
     * fixed order.
     */
    private static class IndexedItems implements Serializable
    {
        private final TreeMap<Integer, Object> values = Maps.newTreeMap();

        public void add(int index, Object value)
        {
            // Adding the same index twice keeps the last value.
            values.put(index, value);
        }

        public boolean isEmpty()
        {
            return values.isEmpty();
        }

        public int smallestIndex()
        {
            // firstKey throws on an empty map; the caller checks isEmpty first.
            return values.firstKey();
        }

        public void removeFromModel(MutableListModel model)
        {
            // Highest index first, so each removal leaves the lower indices still pointing at
            // their rows.
            for (int index : values.descendingKeySet())
            {
                model.removeItemAt(index);
            }
        }

        public void addBackToList(KongaList list, MutableListModel model)
        {
            // Ascending order puts every item back at its recorded index: from [a, b, c, d, e, f]
            // minus c (2) and f (5), the list [a, b, d, e] gets c at 2, giving [a, b, c, d, e],
            // then f at 5.
            for (final Map.Entry<Integer, Object> entry : values.entrySet())
            {
                model.addElementAt(entry.getValue(), entry.getKey());
            }

            // The re-inserted values become the selection, in index order.
            list.setSelection(SelectionFactory.newOrderedSelection(values.values()));
        }
    }

    private class ChangeSourceImpl extends AbstractChangeSource
    {
        public void valuesAdded(IndexedItems items)
        {
            InputChangeEvent event = new InputChangeEvent(this, "items");
            fireChangeEvent(event);
            UndoableEditEvent undoEvent = new UndoableEditEvent(this, new ValuesAddedEdit(items));
            fireUndoableEditHappened(undoEvent);
        }

        public void valuesRemoved(IndexedItems items)
        {
            InputChangeEvent event = new InputChangeEvent(this, "items");
            fireChangeEvent(event);
            UndoableEditEvent undoEvent = new UndoableEditEvent(this, new ValuesRemovedEdit(items));
            fireUndoableEditHappened(undoEvent);
        }

        private class ValuesAddedEdit extends AbstractUndoableEdit
        {
            private final IndexedItems items;

            public ValuesAddedEdit(IndexedItems items)
            {
                this.items = items;
            }

            public void undo() throws CannotUndoException
            {
                // super.undo throws CannotUndoException when the edit cannot be undone, so the
                // model is only touched after that check passes.
                super.undo();
                // Undoing an add removes the recorded indices, which are correct only while the
                // items still sit at those rows.
                items.removeFromModel(getMutableModel());
            }

            public void redo() throws CannotRedoException
            {
                super.redo();
                // Redo re-inserts at the recorded indices and selects the items again.
                items.addBackToList(list, getMutableModel());
            }
        }

        private class ValuesRemovedEdit extends AbstractUndoableEdit
        {
            private final IndexedItems items;

            public ValuesRemovedEdit(IndexedItems items)
            {
                this.items = items;
            }

            public void undo() throws CannotUndoException
            {
                super.undo();
                // Undoing a delete restores each value at its old index and selects the restored
                // values.
                items.addBackToList(list, getMutableModel());
            }

            public void redo() throws CannotRedoException
            {
                super.redo();
                // Redo removes the same indices again, highest first.
                items.removeFromModel(getMutableModel());
            }
        }
    }
}
