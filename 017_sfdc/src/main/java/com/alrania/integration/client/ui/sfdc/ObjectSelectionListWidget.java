/*
 * Shows the available Salesforce objects as a single-selection list bound to an
 * ObjectSelectionModel. One binding fills the list from AVAILABLE_OBJECTS through a filtered
 * model, ordered by the model's name ordering, and another keeps the selected row and
 * SELECTED_OBJECT in step. A search predicate arrives through setNameFilter, and the renderer
 * draws commonly used objects in bold.
 */
package com.alrania.integration.client.ui.sfdc;

import com.google.common.base.Predicate;
import com.alrania.integration.salesforce.ui.NameDisplayMode;
import com.alrania.integration.salesforce.ui.renderer.Renderers;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

import org.alrania.application.ui.widget.ComponentFactories;
import org.alrania.integration.salesforce.wsdl.SObjectSchema;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.property.Binding;
import org.alrania.ui.property.Bindings;
import org.alrania.ui.property.ListBinding;
import org.alrania.ui.property.SingleObjectListSelectionBinding;
import org.alrania.ui.selection.SelectionAction;
import org.alrania.ui.util.Fonts;
import org.alrania.ui.widget.list.FilteredListModel;
import org.alrania.ui.widget.list.KongaList;
import org.alrania.ui.widget.list.KongaListFactory;
import org.alrania.ui.widget.list.ListFilter;
import org.alrania.ui.widget.list.ListSelectionMode;
import org.alrania.ui.widget.list.ListUtils;
import org.alrania.util.Property;

/**
 * List of Salesforce object names.
 */
public final class ObjectSelectionListWidget implements ObjectSelectionWidget {

    private final KongaList objectsList;

    public ObjectSelectionListWidget(ObjectSelectionModel model) {
        this.objectsList = createObjectsList(model);
        bindToModel(model);
    }

    private KongaList createObjectsList(ObjectSelectionModel model) {
        KongaListFactory factory = ComponentFactories.newKongaListFactory();
        // Four rows sets the list's preferred height; the model can still hold any number of
        // objects.
        factory.setVisibleRowCount(4);
        // The renderer receives the commonly used set and display mode once, so it keeps using
        // these values even if the model later returns different ones.
        factory.setCellRenderer(new Renderer(model.getCommonlyUsedObjects(), model.getObjectNameDisplayMode()));
        factory.setSelectionMode(ListSelectionMode.SINGLE_SELECTION);
        return factory.newList();
    }

    private void bindToModel(ObjectSelectionModel model) {
        Property property = model.getProperty(ObjectSelectionModel.SELECTED_OBJECT);

        ListBinding binding = new ListBinding(model.getProperty(ObjectSelectionModel.AVAILABLE_OBJECTS), objectsList);
        // Required by setNameFilter, which casts the list's model to FilteredListModel.
        binding.setUseFilteredModel(true);
        // Orders the displayed rows by the ordering from the model's object-name display mode.
        binding.setListOrder(model.objectNameOrdering());

        Binding selectBinding = new SingleObjectListSelectionBinding(property, objectsList);
        // Both bindings fill the list and its selection from the model's current values before the
        // user sees the widget.
        Bindings.of(new Binding[] { binding, selectBinding }).syncUi();
    }

    public void setDefaultAction(SelectionAction action) {
        objectsList.setDefaultAction(action);
    }

    public void setNameFilter(Predicate<? super SObjectSchema> predicate) {
        // The predicate is converted to the list's own filter type, and it replaces any filter set
        // earlier.
        ListFilter filter = ListUtils.filterFromPredicate(predicate);
        ((FilteredListModel) objectsList.getModel()).setFilter(filter);
    }

    public void decorate(UiCanvas canvas) {
        objectsList.decorate(canvas);
    }

    public void requestFocus() {
        objectsList.requestFocus();
    }

    public boolean isEmpty() {
        return objectsList.isEmpty();
    }

    public void selectFirst() {
        objectsList.selectFirst();
    }

    /**
     * Custom renderer for displaying SObjectSchema objects in a list.
     */
    private static class Renderer implements ListCellRenderer {

        private final CommonlyUsedObjects commonlyUsed;
        /**
         * Delegate picked by the display mode; it produces the cell, and this class only changes
         * its font.
         */
        private final ListCellRenderer impl;

        public Renderer(CommonlyUsedObjects commonlyUsed, NameDisplayMode mode) {
            this.commonlyUsed = commonlyUsed;
            this.impl = Renderers.forList(mode);
        }

        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                boolean cellHasFocus) {
            Component component = impl.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            // Values that are not SObjectSchema keep the delegate's component exactly as it was
            // returned.
            if (value instanceof SObjectSchema) {
                setFont(list, (SObjectSchema) value, component);
            }
            return component;
        }

        private void setFont(JList list, SObjectSchema value, Component component) {
            // The font is set on each call, plain or bold, so a bold font from an earlier cell
            // cannot carry over if the delegate returns the same component again.
            Font font = list.getFont();
            if (commonlyUsed.contains(value)) {
                font = Fonts.bold(font);
            }
            component.setFont(font);
        }
    }

}
