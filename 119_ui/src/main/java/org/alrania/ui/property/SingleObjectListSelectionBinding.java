/*
 * Mirrors a single-object property as the selection of a list. A non-null value becomes a one-item
 * selection and null clears it. When UI-to-model updates are enabled, each selection change in the
 * list writes the head selected item back. The listener is added in the constructor and removed by
 * disposeUiListener.
 */
package org.alrania.ui.property;

import org.alrania.ui.selection.OrderedSelection;
import org.alrania.ui.selection.SelectionChangedEvent;
import org.alrania.ui.selection.SelectionFactory;
import org.alrania.ui.selection.SelectionListener;
import org.alrania.ui.widget.list.KongaList;
import org.alrania.util.Property;

/**
 * Binds single object of type <tt>T</tt> in property to single entry selection in the
 * given list.
 *
 * @param <T> type of the bound object
 */
public class SingleObjectListSelectionBinding<T> extends AbstractBinding<T> {
    private final KongaList list;
    private final UiListener uiListener;

    public SingleObjectListSelectionBinding(Property<T> property, KongaList list) {
        super(property);
        this.list = list;
        uiListener = new UiListener();
        list.addSelectionListener(uiListener);
    }

    @Override
    protected void updateUiWithValue(T value) {
        OrderedSelection selection = value == null?
                OrderedSelection.EMPTY
                : SelectionFactory.newOrderedSelection(value);
        list.setSelection(selection);
    }

    @Override
    protected T getValueFromUi() {
        OrderedSelection selection = list.getSelection();
        if (!selection.isEmpty()) {
            // With several rows selected, only the head item reaches the property; an empty
            // selection yields null.
            return (T) selection.head();
        }

        return null;
    }

    @Override
    protected void disposeUiListener() {
        list.removeSelectionListener(uiListener);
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
