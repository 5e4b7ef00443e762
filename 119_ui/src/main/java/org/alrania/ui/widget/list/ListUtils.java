/*
 * Static helpers for Swing lists: building and trimming DefaultListModels, selecting rows by
 * value, wrap-around up/down key actions, reading the elements at given indices, turning a Guava
 * predicate into a ListFilter, iterating a ListModel as typed values, and deleting rows by index.
 * Deletion picks an overload by model type; DefaultListModel and MutableListModel remove from the
 * last given index back to the first, and any other model throws UnsupportedOperationException.
 * The class holds no state; each key action and iterator keeps only the list or model it was built
 * with.
 */
package org.alrania.ui.widget.list;

import com.google.common.base.Predicate;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.DefaultListModel;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListModel;

import org.alrania.lang.PrimitiveConversions;
import org.alrania.ui.selection.IndexedSelection;
import org.alrania.ui.util.KeyUtils;

public final class ListUtils
{
    public static DefaultListModel createModel(Object... objects)
    {
        // Arrays.asList wraps the varargs array so both overloads share one loop; calling with no
        // arguments yields an empty model.
        return createModel(Arrays.asList(objects));
    }

    public static DefaultListModel createModel(Iterable<?> objects)
    {
        DefaultListModel model = new DefaultListModel();
        for (Object object : objects)
        {
            model.addElement(object);
        }
        return model;
    }

    /**
     * Builds a new model and leaves the input untouched; every occurrence of a removed value is
     * dropped and the order of the rest is kept, so [a, b, a, c] trimmed by {a} gives [b, c].
     */
    public static DefaultListModel trimModel(DefaultListModel model, Collection<?> remove)
    {
        Set<?> set;
        // A Set is used as given; any other collection is copied into a HashSet so each membership
        // test is a hash lookup rather than a scan, which makes matching depend on hashCode and
        // equals.
        if (remove instanceof Set)
        {
            set = (Set<?>) remove;
        }
        else
        {
            set = new HashSet<Object>(remove);
        }
        DefaultListModel trimmed = new DefaultListModel();
        for (int i = 0, size = model.getSize(); i < size; i++)
        {
            Object object = model.elementAt(i);
            if (!set.contains(object))
            {
                trimmed.addElement(object);
            }
        }
        return trimmed;
    }

    /**
     * Values missing from the model are skipped, and each found value selects only its first
     * matching row; setSelectedIndices replaces the current selection, so with no matches an empty
     * array is passed.
     */
    public static void selectObjects(JList list, Object[] elements)
    {
        List<Integer> indices = new ArrayList<Integer>();
        ListModel model = list.getModel();
        for (Object object : elements)
        {
            int index = indexOf(model, object);
            if (index >= 0)
            {
                indices.add(index);
            }
        }
        list.setSelectedIndices(PrimitiveConversions.toIntArray(indices));
    }

    public static void selectAll(JList list)
    {
        ListModel model = list.getModel();
        int size = model.getSize();
        // An empty model is left alone; otherwise a 5-element model selects rows 0 to 4.
        if (size > 0)
        {
            list.setSelectionInterval(0, size - 1);
        }
    }

    /**
     * Looks up the action key the focused input map already binds to the up and down keys and puts
     * the cyclic action under that same key, so the existing key binding now runs it. When no
     * binding exists the action is stored under a fallback name, but nothing here adds an
     * input-map entry for it.
     */
    public static void installCyclicKeyNavigation(JList list)
    {
        InputMap inputMap = list.getInputMap(JComponent.WHEN_FOCUSED);
        ActionMap actionMap = list.getActionMap();

        Object up = inputMap.get(KeyUtils.UP);
        if (up == null)
        {
            up = "key_up";
        }
        actionMap.put(up, new CyclicKeyUpAction(list));

        Object down = inputMap.get(KeyUtils.DOWN);
        if (down == null)
        {
            down = "key_down";
        }
        actionMap.put(down, new CyclicKeyDownAction(list));
    }

    /**
     * The result follows the order of indices, so {2, 0} yields the elements at rows 2 and 0 in
     * that order; each index must be valid for the model.
     */
    public static Object[] toArray(ListModel model, int[] indices)
    {
        int n = indices.length;

        Object[] array = new Object[n];

        for (int i = 0; i < n; i++)
        {
            array[i] = model.getElementAt(indices[i]);
        }

        return array;
    }

    /**
     * Moves the selection one row up, wrapping from the first row to the last.
     */
    private static final class CyclicKeyUpAction extends AbstractAction
    {
        private final JList list;

        public CyclicKeyUpAction(JList list)
        {
            this.list = list;
        }

        public void actionPerformed(ActionEvent e)
        {
            int size = list.getModel().getSize();
            if (size == 0)
            {
                return;
            }
            int selected = list.getSelectedIndex();
            // With no selection getSelectedIndex is -1, which like row 0 falls through to size -
            // 1: in a 4-row list, row 0 or no selection goes to 3, and row 2 goes to 1.
            int newSelected = (selected > 0 ? selected - 1 : size - 1);
            list.setSelectedIndex(newSelected);
            // Scrolls so the newly selected row is shown when the list sits in a scroll pane.
            list.ensureIndexIsVisible(newSelected);
        }
    }

    /**
     * Moves the selection one row down, wrapping from the last row to the first.
     */
    private static final class CyclicKeyDownAction extends AbstractAction
    {
        private final JList list;

        public CyclicKeyDownAction(JList list)
        {
            this.list = list;
        }

        public void actionPerformed(ActionEvent e)
        {
            int size = list.getModel().getSize();
            if (size == 0)
            {
                return;
            }
            int selected = list.getSelectedIndex();
            // No selection (-1) becomes 0; in a 4-row list row 3 wraps to 0 and row 1 goes to 2.
            int newSelected = (selected == size - 1 ? 0 : selected + 1);
            list.setSelectedIndex(newSelected);
            list.ensureIndexIsVisible(newSelected);
        }
    }

    /**
     * Returns the first row equal to the value or -1; a DefaultListModel answers with its own
     * indexOf, any other model is scanned row by row.
     */
    private static int indexOf(ListModel model, Object object)
    {
        if (model instanceof DefaultListModel)
        {
            return ((DefaultListModel) model).indexOf(object);
        }

        for (int i = 0, size = model.getSize(); i < size; i++)
        {
            if (equals(model.getElementAt(i), object))
            {
                return i;
            }
        }

        return -1;
    }

    private static boolean equals(Object oa, Object ob)
    {
        // Null matches only null; otherwise the model element's equals decides.
        return (oa != null ? oa.equals(ob) : ob == null);
    }

    /**
     * Returns a list filter according to the specified predicate. Null is
     * returned if the predicate is null.
     *
     * @param predicate A predicate.
     * @return A list filter.
     */
    public static ListFilter filterFromPredicate(final Predicate predicate)
    {
        if (predicate == null)
        {
            return null;
        }
        return new ListFilter()
        {
            public boolean test(Object element)
            {
                // The raw Predicate receives the element unchecked, and its answer is the filter's
                // answer.
                return predicate.apply(element);
            }
        };
    }

    /**
     * Returns an iterable over all elements of the specified object list model.
     *
     * @param model The object list model.
     * @param valueClass The expected element type.
     * @return An iterable over all elements of the model.
     */
    public static <T> Iterable<T> asIterable(ListModel model, final Class<T> valueClass)
    {
        // The model is read lazily; nothing is copied until an iterator walks it.
        return new ListModelIterable<T>(model, valueClass);
    }

    /**
     * When exactly one row was selected in a list of two or more, the row that takes its place is
     * selected, or the new last row: deleting row 4 of 5 leaves 4 rows and selects min(4, 3) = 3.
     * Other deletions leave the selection to the model.
     */
    public static void deleteSelectedIndeces(KongaList list)
    {
        IndexedSelection selection = list.getSelection();
        if (selection.isEmpty())
        {
            return;
        }
        int[] indeces = selection.indeces();
        // Computed before deleting because it needs the size before removal; a one-row list
        // becomes empty and nothing is reselected.
        boolean singleRemove = (indeces.length == 1) && (list.getModel().getSize() > 1);
        // The overloads remove from the end of the array backwards, which removes the intended
        // rows only when the indices are ascending.
        deleteIndeces(list.getModel(), indeces);
        if (singleRemove)
        {
            list.setSelectedIndex(Math.min(indeces[0], list.getModel().getSize() - 1));
        }
    }

    public static void deleteIndeces(ListModel model, int[] indeces)
    {
        // A model that is both kinds takes the DefaultListModel path.
        if (model instanceof DefaultListModel)
        {
            deleteIndeces((DefaultListModel) model, indeces);
        }
        else if (model instanceof MutableListModel)
        {
            deleteIndeces((MutableListModel) model, indeces);
        }
        else
        {
            throw new UnsupportedOperationException("The list model does not support delete");
        }
    }

    public static void deleteIndeces(MutableListModel model, int[] indeces)
    {
        // Going from the last array entry down keeps the remaining indices valid: for {1, 3}, row
        // 3 goes before row 1; removing 1 first would shift old row 3 to 2.
        for (int i = indeces.length - 1; i >= 0; --i)
        {
            model.removeItemAt(indeces[i]);
        }
    }

    public static void deleteIndeces(DefaultListModel model, int[] indeces)
    {
        // Same backwards order as the MutableListModel overload, for the same reason.
        for (int i = indeces.length - 1; i >= 0; --i)
        {
            model.removeElementAt(indeces[i]);
        }
    }

    /**
     * Prevents instances; every member is static.
     */
    private ListUtils()
    {
    }

    private static class ListModelIterable<T> implements Iterable<T>
    {
        private final ListModel listModel;
        private final Class<T> valueClass;

        public ListModelIterable(ListModel listModel, Class<T> valueClass)
        {
            this.listModel = listModel;
            this.valueClass = valueClass;
        }

        /**
         * Each call returns a fresh iterator that starts at row 0.
         */
        public Iterator<T> iterator()
        {
            return new Iterator<T>()
            {
                private final int size;
                private int currentIndex;

                {
                    // The size is captured once; any later size change makes hasNext and next
                    // throw ConcurrentModificationException, while changes that keep the size are
                    // not noticed.
                    this.size = listModel.getSize();
                    this.currentIndex = 0;
                }

                public boolean hasNext()
                {
                    if (listModel.getSize() != size)
                    {
                        throw new ConcurrentModificationException();
                    }
                    return currentIndex < size;
                }

                public T next()
                {
                    if (listModel.getSize() != size)
                    {
                        throw new ConcurrentModificationException();
                    }
                    // Past the end, hasNext is false and NoSuchElementException is thrown.
                    if (!hasNext())
                    {
                        throw new NoSuchElementException();
                    }
                    Object item = listModel.getElementAt(currentIndex);
                    currentIndex++;
                    // An element not of valueClass throws ClassCastException here; a null element
                    // passes the cast and is returned as null.
                    return valueClass.cast(item);
                }

                public void remove()
                {
                    throw new UnsupportedOperationException();
                }
            };
        }
    }
}
