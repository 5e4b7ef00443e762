/*
 * Binds a property to the selection of any selection source. Model values reach the source only
 * when it is mutable, as the selection built by toSelection, which subclasses can override.
 * Reading goes the other way and takes the first selected item that is an instance of the given
 * class. A listener added in the constructor syncs the model on every selection change while
 * UI-to-model updates are enabled.
 */
package org.alrania.ui.property;

import org.alrania.ui.selection.MutableSelectionSource;
import org.alrania.ui.selection.OrderedSelection;
import org.alrania.ui.selection.Selection;
import org.alrania.ui.selection.SelectionChangedEvent;
import org.alrania.ui.selection.SelectionFactory;
import org.alrania.ui.selection.SelectionListener;
import org.alrania.ui.selection.SelectionSource;
import org.alrania.util.AbstractPropertyBasedModel;
import org.alrania.util.Property;

public class SingleSelectionBinding<T> extends AbstractBinding<T> {
    public static <T> SingleSelectionBinding<T> of(Property<T> property,
                                                   SelectionSource selectionSource,
                                                   Class<T> selectionType) {
        return new SingleSelectionBinding<T>(property, selectionSource, selectionType);
    }

    private final SelectionSource selectionSource;
    /**
     * Used both as a filter and for a checked cast, so selected items of other types are skipped
     * instead of failing.
     */
    private final Class<T> cls;
    private final UiListener uiListener;

    public SingleSelectionBinding(AbstractPropertyBasedModel model, String propertiesId,
                                  SelectionSource selectionSource, Class<T> selectionType) {
        this(model.getProperty(propertiesId), selectionSource, selectionType);
    }

    public SingleSelectionBinding(Property<T> property,
                                  SelectionSource selectionSource,
                                  Class<T> selectionType) {
        super(property);

        this.selectionSource = selectionSource;
        this.cls = selectionType;
        this.uiListener = new UiListener();
        selectionSource.addSelectionListener(uiListener);
    }

    @Override
    protected final void updateUiWithValue(T value) {
        // A source that is not mutable is left unchanged, so property changes never reach it.
        if (selectionSource instanceof MutableSelectionSource) {
            ((MutableSelectionSource) selectionSource).setSelection(toSelection(value));
        }
    }

    /** @return default is {@link OrderedSelection} with given value */
    protected Selection toSelection(T value) {
        // Null clears the selection; any other value becomes a one-item ordered selection.
        return value == null?
                   OrderedSelection.EMPTY
                   : SelectionFactory.newOrderedSelection(value);
    }

    @Override
    protected T getValueFromUi() {
        // Example: with a String and then an Integer selected and cls set to Integer, the Integer
        // is returned. With no matching item the result is null.
        for (Object item : selectionSource.getSelection().items()) {
            if (cls.isInstance(item)) {
                return cls.cast(item);
            }
        }

        return null;
    }

    @Override
    protected void disposeUiListener() {
        selectionSource.removeSelectionListener(uiListener);
    }

    private class UiListener implements SelectionListener {
        @Override
        public void selectionChanged(SelectionChangedEvent event) {
            if (isUiToModelEnabled()) {
                syncModel();
            }
        }
    }
}
