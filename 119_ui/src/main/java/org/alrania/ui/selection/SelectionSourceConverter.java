package org.alrania.ui.selection;

import com.google.common.base.Preconditions;
import com.google.common.collect.Iterables;

/**
 * Exposes a {@code SelectionSource} based on the selection of another
 * {@code SelectionSource}, by using a specified {@code SelectionConverter} to
 * convert between the items in the exposed {@code SelectionSource} and the
 * wrapped {@code SelectionSource}.
 */
public class SelectionSourceConverter implements SelectionSource {

    /**
     * Items in selection are the wrappee's items passed through converter.fromSelection;
     * setSelection goes the other way through converter.toSelection.
     */
    private final SelectionSource wrappee;
    private final SelectionConverter converter;
    private final SelectionListeners listeners;
    /**
     * Cached converted selection, so getSelection does not convert again on every call. It is
     * replaced by setSelection and by each wrappee event.
     */
    private Selection selection;

    public SelectionSourceConverter(
            SelectionSource wrappee, SelectionConverter converter) {
        this.wrappee = Preconditions.checkNotNull(wrappee, "wrappee");
        this.converter = Preconditions.checkNotNull(converter, "converter");

        listeners = new SelectionListeners();

        // Dispatcher is an inner class holding this converter, so the wrappee keeps this object
        // reachable while the listener stays registered.
        wrappee.addSelectionListener(new Dispatcher());
        // Converted once up front so getSelection has a value before the wrappee fires any event.
        selection = convertWrappeeSelection(wrappee.getSelection());
    }

    @Override
    public Selection getSelection() {
        return selection;
    }

    /**
     * Sets the selection of this source. Setting a selection triggers a
     * selection change event. Passing {@code null} clears the selection.
     * <p>
     * This method can only be used if the wrappee is an instance of
     * {@code MutableSelectionSource}.
     * <p>
     * The items passed in {@code newSelection} must be instances of the type
     * expected by this object's {@code SelectionConverter}.
     *
     * @throws UnsupportedOperationException
     *         if the wrappee is not a {@code MutableSelectionSource}
     */
    public void setSelection(Selection newSelection) {
        // The check comes before any state change, so a failed call leaves the cached selection
        // untouched.
        if (wrappee instanceof MutableSelectionSource == false) {
            throw new UnsupportedOperationException(
                    "The wrapped SelectionSource does not support this method.");
        }

        // Null becomes Selection.EMPTY so convertExternalSelection can call isEmpty without a null
        // check.
        selection = (newSelection != null) ? newSelection : Selection.EMPTY;

        ((MutableSelectionSource) wrappee).setSelection(
                convertExternalSelection(selection));

        listeners.call().selectionChanged(
                new SelectionChangedEvent(this, selection));
    }

    @Override
    public void addSelectionListener(SelectionListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeSelectionListener(SelectionListener listener) {
        listeners.remove(listener);
    }

    /**
     * Used only for changes that come from the wrappee; the item conversion has already been done
     * by the Dispatcher.
     */
    private void dispatchSelection(Selection newSelection) {
        this.selection = newSelection;
        listeners.call().selectionChanged(
                new SelectionChangedEvent(this, newSelection));
    }

    /**
     * Turns exposed items into wrappee items. IndexedSelection must be tested before
     * OrderedSelection, because an indexed selection is also ordered and would otherwise lose its
     * indices.
     */
    private Selection convertExternalSelection(Selection selection) {

        // Returned as is, so an empty selection never reaches the converter.
        if (selection.isEmpty()) {
            return selection;
        }
        // even if there's no 1:1 mapping between objects, we try to preserve
        // the original representations of the selection based on indeces and
        // ordering of the objects

        if (selection instanceof IndexedSelection) {
            return convertExternal((IndexedSelection) selection);
        }
        if (selection instanceof OrderedSelection) {
            return convertExternal((OrderedSelection) selection);
        }

        return new SimpleSelection(Iterables.transform(selection.items(), converter::toSelection));
    }

    private IndexedSelection convertExternal(IndexedSelection selection) {
        // Indices are reused unchanged and items are converted position by position, so index k
        // still refers to the k-th item.
        int[] indeces = selection.indeces();
        Object[] objects = convertExternalObjects(selection);
        return SelectionFactory.newIndexedSelection(objects, indeces);
    }

    private OrderedSelection convertExternal(OrderedSelection selection) {
        Object[] objects = convertExternalObjects(selection);
        return SelectionFactory.newOrderedSelection(objects);
    }

    private Object[] convertExternalObjects(OrderedSelection selection) {
        // Output has the same length and order as the input, with one converter call per item.
        Object[] objects = new Object[selection.size()];
        Object[] selectionItems = selection.toArray();

        for (int i = 0; i < objects.length; i++) {
            objects[i] = converter.toSelection(selectionItems[i]);
        }

        return objects;
    }

    /**
     * Mirror of convertExternalSelection, turning wrappee items into exposed items through
     * converter.fromSelection; the same Indexed-before-Ordered test order applies.
     */
    private Selection convertWrappeeSelection(Selection selection) {

        if (selection.isEmpty()) {
            return selection;
        }
        // even if there's no 1:1 mapping between objects, we try to preserve
        // the original representations of the selection based on indeces and
        // ordering of the objects

        if (selection instanceof IndexedSelection) {
            return convertWrappee((IndexedSelection) selection);
        }
        if (selection instanceof OrderedSelection) {
            return convertWrappee((OrderedSelection) selection);
        }

        return new SimpleSelection(Iterables.transform(selection.items(), converter::fromSelection));
    }

    private IndexedSelection convertWrappee(IndexedSelection selection) {
        int[] indeces = selection.indeces();
        Object[] objects = convertWrappeeObjects(selection);
        return SelectionFactory.newIndexedSelection(objects, indeces);
    }

    private OrderedSelection convertWrappee(OrderedSelection selection) {
        Object[] objects = convertWrappeeObjects(selection);
        return SelectionFactory.newOrderedSelection(objects);
    }

    private Object[] convertWrappeeObjects(OrderedSelection selection) {
        Object[] objects = new Object[selection.size()];
        Object[] selectionItems = selection.toArray();

        for (int i = 0; i < objects.length; i++) {
            objects[i] = converter.fromSelection(selectionItems[i]);
        }

        return objects;
    }

    /**
     * Rebuilds the cached selection from every wrappee event and re-fires the event with this
     * converter as its source.
     */
    private class Dispatcher implements SelectionListener {

        @Override
        public void selectionChanged(SelectionChangedEvent event) {
            Selection newSelection = convertWrappeeSelection(
                    event.getSelection());
            dispatchSelection(newSelection);
        }
    }

}
