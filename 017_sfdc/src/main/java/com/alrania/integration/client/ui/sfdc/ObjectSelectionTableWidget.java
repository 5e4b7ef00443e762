/*
 * Shows the model's available Salesforce objects in a grid and keeps the grid's selection in step
 * with the model's "selectedObject" property. TableImpl overrides getFilteredList so that the list
 * is sorted by the model and then narrowed by the model's current category predicate, plus an
 * optional name filter. When the category property changes, or when a new name filter is set, the
 * available objects are passed to the grid again so that the filter is applied afresh. Focus,
 * drawing, the default action and first-row selection are forwarded to the grid.
 */
package com.alrania.integration.client.ui.sfdc;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.ImmutableList;
import com.alrania.integration.salesforce.ui.renderer.Renderers;

import java.util.List;

import org.alrania.application.ui.widget.SelectionGrid;
import org.alrania.collections.KongaListUtils;
import org.alrania.integration.salesforce.wsdl.ObjectCategory;
import org.alrania.integration.salesforce.wsdl.SObjectSchema;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.property.AbstractBinding;
import org.alrania.ui.property.Binding;
import org.alrania.ui.property.Bindings;
import org.alrania.ui.selection.SelectionAction;
import org.alrania.util.ListProperty;
import org.alrania.util.Property;

/**
 * A simple table-based widget.
 */
public final class ObjectSelectionTableWidget implements ObjectSelectionWidget {

    private final ObjectSelectionModel objectModel;
    private final TableImpl table;

    /**
     * Null until setNameFilter is called, and null again if it is passed null; while null, only
     * the category predicate filters rows.
     */
    private Predicate<? super SObjectSchema> nameFilter;

    public ObjectSelectionTableWidget(ObjectSelectionModel objectModel) {
        // Defaults to a three-column grid.
        this(objectModel, 3);
    }

    public ObjectSelectionTableWidget(ObjectSelectionModel objectModel, int columns) {
        this.objectModel = objectModel;
        this.table = new TableImpl(columns);
        // The display mode is read from the model once, here, and the renderer is built from it.
        this.table.setRenderer(Renderers.forTable(this.objectModel.getObjectNameDisplayMode()));

        bindToModel(this.objectModel);
    }

    private void bindToModel(ObjectSelectionModel model) {
        ListProperty availableObjectsProperty = model.getAvailableObjectsProperty();
        Property selectedObjectProperty = model.getProperty("selectedObject");
        Binding selectedObjectAndValueSync = table.bindWithModel(availableObjectsProperty, selectedObjectProperty);
        // Grouping the selection sync with the category binding lets one syncUi call apply both to
        // the grid from the model's current state.
        Bindings.of(selectedObjectAndValueSync, new ObjectCategoryBinding(model)).syncUi();
    }

    private class ObjectCategoryBinding extends AbstractBinding<ObjectCategory> {
        public ObjectCategoryBinding(ObjectSelectionModel model) {
            super(model, "category");
        }

        /** {@inheritDoc} */
        @Override
        protected void updateUiWithValue(ObjectCategory category) {
            // The category argument itself is not used; getEffectiveFilter reads the category from
            // the model, so resetting the values is enough to apply it.
            table.setValues(objectModel.getAvailableObjects());
        }
    }

    /** {@inheritDoc} */
    @Override
    public void decorate(UiCanvas canvas) {
        table.decorate(canvas);
    }

    /** {@inheritDoc} */
    @Override
    public void requestFocus() {
        table.requestFocus();
    }

    /** {@inheritDoc} */
    @Override
    public void setDefaultAction(SelectionAction action) {
        table.setDefaultAction(action);
    }

    /** {@inheritDoc} */
    @Override
    public void setNameFilter(Predicate<? super SObjectSchema> nameFilter) {
        this.nameFilter = nameFilter;
        // Passes the same list in again so the rows are filtered with the new predicate.
        table.setValues(objectModel.getAvailableObjects());
    }

    /**
     * Builds the filter from the current state on each call. For example, with category "custom
     * objects" and a name filter matching "Acc", only custom objects that also match "Acc" pass;
     * with no name filter, the category predicate is returned as is.
     */
    private Predicate<SObjectSchema> getEffectiveFilter() {
        Predicate<SObjectSchema> category = objectModel.getCategory();
        if (nameFilter == null) {
            return category;
        }
        return Predicates.and(category, nameFilter);
    }

    /** {@inheritDoc} */
    public void selectFirst() {
        table.selectFirst();
    }

    /** {@inheritDoc} */
    public boolean isEmpty() {
        return table.isEmpty();
    }

    private class TableImpl extends SelectionGrid<SObjectSchema> {
        public TableImpl(int columns) {
            super(SObjectSchema.class, columns);
        }

        protected List<SObjectSchema> getFilteredList(ImmutableList<SObjectSchema> list) {
            // Sorts a copy of the list alphabetically before filtering, so the rows keep their
            // order whichever filter is active.
            return KongaListUtils.filter(objectModel.alphabeticalCopy(list), getEffectiveFilter());
        }
    }
}
