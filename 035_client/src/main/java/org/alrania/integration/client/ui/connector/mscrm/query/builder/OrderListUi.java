/*
 * Shows the model's "order" list of sort orders in a list widget with Add, Edit and Delete
 * buttons, and writes each user change back to the model. The constructor builds the list and then
 * binds it to the "order" property, so the list shows the model's current orders. Add and Edit
 * open a dialog built from the model's available attributes and change the model only when the
 * dialog returns a value. Delete removes every selected order at once, and edits and deletes run
 * later on the event queue.
 */
package org.alrania.integration.client.ui.connector.mscrm.query.builder;

import com.google.common.base.Optional;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import org.alrania.application.ui.ApplicationUi;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.property.ListBinding;
import org.alrania.ui.selection.AbstractSingleObjectSelectionAction;
import org.alrania.ui.selection.AbstractSingleTypeSelectionAction;
import org.alrania.ui.util.KeyUtils;
import org.alrania.ui.widget.list.KongaList;
import org.alrania.ui.widget.list.KongaListFactory;
import org.alrania.util.ListProperty;
import org.alrania.util.Property;

final class OrderListUi implements UiProvider {
    private final AttributeOrderModel model;

    /**
     * Both actions are created with the object, before the constructor body runs, so createList
     * can wire them into the list; decorate later reuses the same instances for the button row.
     */
    private final EditAction editAction = new EditAction();
    private final DeleteAction deleteAction = new DeleteAction();
    private final KongaList list;

    public OrderListUi(AttributeOrderModel model) {
        this.model = model;
        // createList must run before bindToModel, because the binding needs the list to exist.
        list = createList();
        bindToModel();
    }

    private KongaList createList() {
        KongaListFactory factory = LayoutUtils.newListFactory();
        factory.setCellRenderer(new Renderer());
        // The delete action fires from the delete key only while the list has focus; DeleteAction
        // also declares the same key as its accelerator.
        factory.addFocusKeyBinding(deleteAction, "delete");
        
        KongaList list = factory.newList();
        // Delete takes its selection from this list, so it acts on whatever orders are selected
        // here.
        deleteAction.setSelectionSource(list);
        // Edit is the list's default action and receives the single selected Order.
        list.setDefaultAction(editAction);
        return list;
    }

    private void bindToModel() {
        Property<?> listProperty = model.getProperty("order");
        ListBinding listBinding = new ListBinding(listProperty, list);
        listBinding.setSelectionRetentionMode(ListBinding.SelectionRetentionMode.VALUES);
        // syncUi fills the list from the property once, at construction.
        listBinding.syncUi();
    }

    @Override
    public void decorate(UiCanvas canvas) {
        @SuppressWarnings("unchecked")
        ListProperty<Order> listProperty = (ListProperty<Order>) (Property<?>) model.getProperty("order");
        // A new AddAction is made on each decorate call, while edit and delete are the shared
        // fields already wired to the list.
        LayoutUtils.layoutListWithButtons(list, listProperty, new AddAction(), editAction, deleteAction).decorate(canvas);
    }

    @Override
    public void requestFocus() {
        list.requestFocus();
    }

    private class AddAction extends AbstractAction {
        public AddAction() {
            super("Add");
        }
        @Override
        public void actionPerformed(ActionEvent ev) {
            addOrder();
        }
        private void addOrder() {
            OrderDefinitionUi ui = new OrderDefinitionUi(model.getAvailableAttributes());
            Optional<Order> result = DataEntryUiDialog.open(ui, ApplicationUi.getAppWinFrame(), "Add Order");
            // An absent result leaves the model unchanged.
            if(result.isPresent())
                model.add(result.get());
        }
    }

    private class EditAction extends AbstractSingleObjectSelectionAction<Order> {
        public EditAction() {
            super(Order.class, "Edit");
        }
        @Override
        protected void run(final Order selected, ActionEvent ev) {
            // The dialog is opened later on the event queue, after the current action event has
            // finished, not inside it.
            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    edit(selected);
                }
            });
        }
        private void edit(Order order) {
            OrderDefinitionUi ui = new OrderDefinitionUi(model.getAvailableAttributes());
            ui.setOrder(order);
            Optional<Order> result = DataEntryUiDialog.open(ui, ApplicationUi.getAppWinFrame(), "Edit Order");
            // The model is changed only when the dialog returned an order that differs by equals
            // from the original, so an unchanged or cancelled edit does nothing.
            if(result.isPresent() && !result.get().equals(order))
                model.replace(order, result.get());
        }
    }

    private class DeleteAction extends AbstractSingleTypeSelectionAction<Order> {
        public DeleteAction() {
            super(Order.class, "Delete");
            // The accelerator is the same key that createList binds for focus.
            putValue(ACCELERATOR_KEY, KeyUtils.DELETE);
        }
        @Override
        protected void run(final List<Order> selected) {
            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    // The whole selection is removed in one model call, run later on the event
                    // queue.
                    model.remove(selected);
                }
            });
        }
    }

    private static class Renderer extends DefaultListCellRenderer {
        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            // The superclass call sets colours, font and a default text from the value; only Order
            // values then get their text replaced.
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            if(value instanceof Order)
                render((Order)value);
            return this;
        }
        private void render(Order onj) {
            // The attribute is followed by the lowercased direction name: attribute "name" with a
            // direction whose toString is "ASCENDING" shows "name ascending".
            setText(onj.getAttribute() + " " + onj.getDirection().toString().toLowerCase());
        }
    }
}
