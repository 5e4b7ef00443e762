/*
 * Shows the query model's "filters" property as an alphabetically ordered, multi-select list with
 * Edit and Delete buttons below it. Two bindings connect the list to the model: a ListBinding
 * fills the list from the filters, and the inner SelectionBinding copies the list's selection into
 * the model's "selectedFilters" property. Editing opens a FilterUi dialog for the selected filter
 * and writes the result back with addOrReplaceFilter. Deleting passes the whole selection to
 * removeFilters, from the button or the Delete key.
 */
package org.alrania.integration.client.ui.connector.netsuite.search.wizard.field;

import com.google.common.base.Objects;
import com.google.common.collect.FluentIterable;

import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.List;

import javax.swing.JLabel;

import org.alrania.application.ui.ApplicationUi;
import org.alrania.application.ui.action.ActionDecorators;
import org.alrania.application.ui.widget.ComponentFactories;
import org.alrania.integration.client.ui.connector.netsuite.search.wizard.QueryBuilderModel;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.Grid;
import org.alrania.ui.layout.Horizontal;
import org.alrania.ui.property.AbstractBinding;
import org.alrania.ui.property.Binding;
import org.alrania.ui.property.Bindings;
import org.alrania.ui.property.ListBinding;
import org.alrania.ui.selection.AbstractSingleObjectSelectionAction;
import org.alrania.ui.selection.AbstractSingleTypeSelectionAction;
import org.alrania.ui.selection.IndexedSelection;
import org.alrania.ui.selection.OrderedSelection;
import org.alrania.ui.selection.SelectionChangedEvent;
import org.alrania.ui.selection.SelectionFactory;
import org.alrania.ui.selection.SelectionListener;
import org.alrania.ui.util.KeyUtils;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.list.KongaList;
import org.alrania.ui.widget.list.KongaListFactory;
import org.alrania.ui.widget.list.ListSelectionMode;
import org.alrania.util.Property;

/**
 * UI that lists the filters defined by the user. Provides a button-set to edit and delete filters from the list.
 */
public final class FilterList implements UiProvider {

    private final QueryBuilderModel model;

    /**
     * Created in the constructor before the bindings, because the SelectionBinding constructor
     * registers itself as a listener on this widget.
     */
    private final KongaList listWidget;

    /**
     * Field initializers run before the constructor body, so both actions already exist when
     * createList wires them into the list.
     */
    private final EditFilterAction editAction = new EditFilterAction();

    private final DeleteFiltersAction deleteAction = new DeleteFiltersAction();

    public FilterList(QueryBuilderModel model) {
        this.model = model;
        // The order matters: bindWithModel and SelectionBinding both use listWidget, so it must be
        // assigned first.
        this.listWidget = createList();
        bindWithModel(model);
    }

    private KongaList createList() {
        KongaListFactory factory = ComponentFactories.newKongaListFactory();
        factory.setVisibleRowCount(4);
        factory.setLabel(new JLabel("Defined filters:"));
        // Multiple-interval selection lets several filters be selected at once for Delete, while
        // Edit works on a single selected filter.
        factory.setSelectionMode(ListSelectionMode.MULTIPLE_INTERVAL_SELECTION);
        KongaList list = factory.newList();
        // Delete is reachable both from its button and from the Delete key, and both run the same
        // action instance.
        list.addKeyBinding(KeyUtils.DELETE, "delete", deleteAction);
        list.setDefaultAction(editAction);
        // The delete action reads its selected filters from this list.
        deleteAction.setSelectionSource(list);
        return list;
    }

    private void bindWithModel(QueryBuilderModel model) {
        Property filterListProperty = model.getProperty("filters");
        ListBinding bindingToFilterList = new ListBinding(filterListProperty, listWidget);
        bindingToFilterList.setListOrder(Filter.alphabeticalOrder());
        // Selection is kept by index when the list contents change. The list is re-sorted
        // alphabetically, so the same index may then point at a different filter.
        bindingToFilterList.setSelectionRetentionMode(ListBinding.SelectionRetentionMode.INDECES);
        // Both bindings are grouped and synced to the UI together, so the list contents and the
        // selection start from the model's current state.
        Bindings.of(new Binding[] { bindingToFilterList, new SelectionBinding(model) }).syncUi();
    }

    public EditFilterAction getEditAction() {
        return editAction;
    }

    @Override
    public void decorate(UiCanvas uiCanvas) {
        // Buttons sit in a 5-pixel-gap row under the list, aligned to the left edge.
        Grid buttons = Horizontal.grid(5).of(editAction, deleteAction);
        new BorderLayoutBuilder(0, 5).center(listWidget).south(Horizontal.Align.west(buttons))
                .decorate(uiCanvas);
    }

    @Override
    public void requestFocus() {
        listWidget.requestFocus();
    }

    /**
     * Binds the list selection to the model's "selectedFilters" property, in both directions, as a
     * list of Filter objects.
     */
    private class SelectionBinding extends AbstractBinding<List<Filter>> implements SelectionListener {

        public SelectionBinding(QueryBuilderModel model) {
            super(model, "selectedFilters");
            listWidget.addSelectionListener(this);
        }

        @Override
        public void selectionChanged(SelectionChangedEvent selectionEvent) {
            // When UI-to-model propagation is off, selection changes are not written to the model.
            if (isUiToModelEnabled()) {
                syncModel();
            }
        }

        @Override
        protected void disposeUiListener() {
            listWidget.removeSelectionListener(this);
        }

        @Override
        protected List<Filter> getValueFromUi() {
            // An empty selection yields an empty list rather than null. Otherwise only items that
            // are Filter instances are kept; for example, a selection of [filterA, "x", filterB]
            // gives [filterA, filterB]. The result is immutable.
            IndexedSelection indexedSelection = listWidget.getSelection();
            if (indexedSelection.isEmpty()) {
                return Collections.emptyList();
            }
            // Treat each selected element as a Filter; if it isn't one, do not include it
            return FluentIterable.from(indexedSelection.items()).filter(Filter.class)
                    .toImmutableList();
        }

        @Override
        protected void updateUiWithValue(List<Filter> value) {
            // The model's filters become an ordered selection on the widget, replacing whatever
            // was selected before.
            OrderedSelection orderedSelection = SelectionFactory.newOrderedSelection(value);
            listWidget.setSelection(orderedSelection);
        }
    }

    private class EditFilterAction extends AbstractSingleObjectSelectionAction<Filter> {

        public EditFilterAction() {
            super(Filter.class, "Edit");
        }

        @Override
        protected void run(final Filter selected, final ActionEvent evt) {
            // The dialog opens in a later event-queue task, after the current event has been
            // dispatched.
            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    edit(selected, evt);
                }
            });
        }

        private void edit(Filter filter, ActionEvent event) {
            // The dialog belongs to the window that contains the event's source. If there is no
            // such window, the main application frame is used instead.
            Window dialogOwner = Objects.firstNonNull(UiUtils.getWindowAncestor(event)
                    .orNull(), ApplicationUi.getAppWinFrame());
            Filter editedFilter = FilterUi.editFilter(filter).openInEditFilterDialog(dialogOwner);
            // A null result leaves the model untouched. Otherwise the edited filter is added, or
            // replaces the matching one, via the model.
            if (editedFilter != null) {
                model.addOrReplaceFilter(editedFilter);
            }
        }
    }

    private class DeleteFiltersAction extends AbstractSingleTypeSelectionAction<Filter> {

        public DeleteFiltersAction() {
            super(Filter.class, "Delete");
            ActionDecorators.DELETE.decorate(this);
            putValue(SHORT_DESCRIPTION, "Deletes the selected filters");
        }

        @Override
        protected void run(List<Filter> selected) {
            // The whole selection is passed to the model in one call, inside the current event
            // rather than a deferred task.
            model.removeFilters(selected);
        }
    }
}
