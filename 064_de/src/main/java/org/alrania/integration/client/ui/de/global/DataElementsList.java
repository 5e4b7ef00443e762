/*
 * Selectable, draggable list of data element names, sorted case-insensitively and filtered through
 * a FilteredListModel. setDataElements replaces the whole model and then either restores the
 * previous first selected item or selects the first entry. The most recent filter is stored and
 * added to every model built later. Selection, focus and default-action calls are forwarded to the
 * KongaList, and the context menu takes its actions from a supplier set through setActionProvider.
 */
package org.alrania.integration.client.ui.de.global;

import com.google.common.base.Predicate;
import com.google.common.base.Supplier;
import com.google.common.collect.Sets;

import java.awt.event.FocusListener;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.SortedSet;

import javax.swing.Action;
import javax.swing.DefaultListModel;

import org.alrania.application.ui.widget.ComponentFactories;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.selection.OrderedSelection;
import org.alrania.ui.selection.Selection;
import org.alrania.ui.selection.SelectionAction;
import org.alrania.ui.selection.SelectionFactory;
import org.alrania.ui.selection.SelectionListener;
import org.alrania.ui.selection.SelectionSource;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.list.FilteredListModel;
import org.alrania.ui.widget.list.KongaList;
import org.alrania.ui.widget.list.KongaListFactory;
import org.alrania.ui.widget.list.ListFilter;
import org.alrania.ui.widget.list.ListUtils;
import org.alrania.ui.widget.selection.SelectionWidget;

final class DataElementsList implements UiProvider, SelectionSource, SelectionWidget {

    private final KongaList list;
    /**
     * Field initializers run before the constructor body, so createList receives this empty model;
     * setDataElements then replaces it.
     */
    private FilteredListModel model = new FilteredListModel(new DefaultListModel<String>());
    private final ListContextMenuHandler contextMenuHandler = new ListContextMenuHandler();
    /**
     * Null until setFilter is called; kept so that models built later by createModel get the same
     * filter.
     */
    private ListFilter listFilter;

    public DataElementsList() {
        this(new HashSet<String>());
    }

    public DataElementsList(Collection<String> dataElementNames) {
        list = createList();
        setDataElements(dataElementNames, false);
    }

    private KongaList createList() {
        KongaListFactory factory = ComponentFactories.newKongaListFactory();
        factory.setTransferHandler(new ListTransferHandlerImpl());
        factory.setDragSource(true);
        factory.setPopupMenuRequestHandler(contextMenuHandler);
        return factory.newList(model);
    }

    public void setActionProvider(Supplier<List<Action>> actions) {
        contextMenuHandler.setActionProvider(actions);
    }

    public void setDataElements(Collection<String> dataElementNames, final boolean keepSelection) {
        // The field changes at once on the calling thread, while the list switches only when the
        // runnable runs on the event thread, so isEmpty and setFilter use the new model from this
        // point on.
        model = createModel(dataElementNames);
        UiUtils.runOnEventThread(new Runnable() {
            @Override
            public void run() {
                // Read before the model swap, so it reflects the list's previous contents.
                Object oldSelection = list.getSelection().head();
                list.setModel(model);
                if (keepSelection) {
                    retainSelection(oldSelection);
                } else {
                    list.selectFirst();
                }
            }

            private void retainSelection(Object oldSelection) {
                // Only the head item is carried over, so a selection of several items shrinks to
                // its first element.
                OrderedSelection selection = SelectionFactory.newOrderedSelection(oldSelection);
                list.setSelection(selection);
            }
        });
    }

    private FilteredListModel createModel(Collection<String> dataElementNames) {
        // A TreeSet with CASE_INSENSITIVE_ORDER keeps one entry per case-insensitive name: adding
        // "Foo" and then "foo" keeps only "Foo".
        SortedSet<String> set = Sets.newTreeSet(String.CASE_INSENSITIVE_ORDER);
        set.addAll(dataElementNames);
        DefaultListModel<String> modelImpl = ListUtils.createModel(set);
        FilteredListModel filteredModel = new FilteredListModel(modelImpl);
        if (listFilter != null) {
            filteredModel.addFilter(listFilter);
        }
        return filteredModel;
    }

    @Override
    public void decorate(UiCanvas canvas) {
        list.decorate(canvas);
    }

    @Override
    public void requestFocus() {
        list.requestFocus();
    }

    public void setDefaultAction(SelectionAction action) {
        list.setDefaultAction(action);
    }

    @Override
    public void addSelectionListener(SelectionListener listener) {
        list.addSelectionListener(listener);
    }

    public void removeSelectionListener(SelectionListener listener) {
        list.removeSelectionListener(listener);
    }

    @Override
    public OrderedSelection getSelection() {
        return list.getSelection();
    }

    public void clearSelection() {
        list.setSelection(Selection.EMPTY);
    }

    public void addFocusListener(FocusListener listener) {
        list.addFocusListener(listener);
    }

    public void removeFocusListener(FocusListener listener) {
        list.removeFocusListener(listener);
    }

    public void setFilter(final Predicate<String> filter) {
        listFilter = new ListFilter() {
            @Override
            public boolean test(Object item) {
                // Items are tested by toString, so the predicate sees the name as the list
                // displays it.
                return filter.apply(item.toString());
            }
        };
        // Only the current model gets the filter now; later models receive it from createModel
        // through listFilter.
        model.setFilter(listFilter);
    }

    @Override
    public void selectFirst() {
        list.selectFirst();
    }

    @Override
    public boolean isEmpty() {
        // Reads the model field, which setDataElements replaces before the list itself switches.
        return model.getSize() == 0;
    }

}
