/*
 * Edits a filter made of an operator and an ordered list of entries, each either a condition or a
 * nested filter. A radio-button group and a list are bound to the "filterOperator" and "entries"
 * properties of a FilterDefinitionModel. That model is the shared state: every add, edit, delete
 * or move changes the model, and the list follows through its binding. Adding or editing opens a
 * DataEntryUiDialog with ConditionUi for conditions or another FilterUi for nested filters, so
 * filters can nest to any depth. Each action defers its work with EventQueue.invokeLater, so it
 * runs after the triggering event has finished.
 */
package org.alrania.integration.client.ui.connector.mscrm.query.builder;

import com.google.common.base.Optional;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import org.alrania.application.ui.ApplicationUi;
import org.alrania.integration.mscrm.metadata.MSCrmObject;
import org.alrania.lang.exception.NotImplementedYetException;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.input.RadioButtonGroupPanel;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.property.Bindings;
import org.alrania.ui.property.ListBinding;
import org.alrania.ui.selection.AbstractSingleObjectSelectionAction;
import org.alrania.ui.selection.AbstractSingleTypeSelectionAction;
import org.alrania.ui.util.KeyUtils;
import org.alrania.ui.widget.button.PopupMenuButton;
import org.alrania.ui.widget.list.KongaList;
import org.alrania.ui.widget.list.KongaListFactory;
import org.alrania.util.ListProperty;
import org.alrania.util.Property;
import org.alrania.util.string.StringLimiter;

final class FilterUi implements DataEntryUi<Filter> {

    private final FilterDefinitionModel model;
    private final RadioButtonGroupPanel<FilterOperator> typeSelector;
    private final KongaList list;
    /**
     * These actions are built in field initializers, which run before the constructor body, so
     * createList can already wire them to the list.
     */
    private final EditEntryAction editEntryAction = new EditEntryAction();
    private final DeleteEntriesAction deleteEntriesAction = new DeleteEntriesAction();

    public FilterUi(MSCrmObject object) {
        this(new FilterDefinitionModel(object));
    }

    public FilterUi(FilterDefinitionModel model) {
        // Order matters: the selector and the list must exist before bindToModel attaches them to
        // the model's properties.
        this.model = model;
        typeSelector = RadioButtonGroupPanel.forEnum(FilterOperator.class);
        list = createList();
        bindToModel();
    }

    private KongaList createList() {
        KongaListFactory factory = LayoutUtils.newListFactory();
        factory.setCellRenderer(new Renderer());
        factory.addFocusKeyBinding(deleteEntriesAction, "delete");
        KongaList list = factory.newList();
        // The delete action works on whatever is selected in this list, and the edit action
        // becomes the list's default action on the single selected entry.
        deleteEntriesAction.setSelectionSource(list);
        list.setDefaultAction(editEntryAction);
        return list;
    }

    private void bindToModel() {
        Property entriesProperty = model.getProperty("entries");
        ListBinding entriesSync = new ListBinding(entriesProperty, list);
        // Selection is kept by value, so after the entries property changes, for example when an
        // entry is moved up, the same entries stay selected.
        entriesSync.setSelectionRetentionMode(ListBinding.SelectionRetentionMode.VALUES);
        Property typeProperty = model.getProperty("filterOperator");
        // Both widgets are synced from the model once, here, so a model seeded with an existing
        // filter shows its entries and operator straight away.
        Bindings.of(
            entriesSync,
            typeSelector.bindWith(typeProperty)
        ).syncUi();
    }

    @Override
    public Optional<Filter> getEnteredValue() {
        // Always present, because a filter is acceptable even with no entries; the value is
        // whatever the model currently holds.
        return Optional.of(model.getFilter());
    }

    public Filter getFilter() {
        return model.getFilter();
    }

    @Override
    public EnteredDataValidation validate() {
        // Can add a filter without conditions
        return EnteredDataValidation.OK;
    }

    @Override
    public void focusInvalidComonent() {
        // validate never reports a problem, so there is no invalid component to point at.
        throw new UnsupportedOperationException();
    }

    @Override
    public void decorate(UiCanvas canvas) {
        UiProvider listUi = layoutList();
        new BorderLayoutBuilder(0, 10)
        .north(typeSelector.oneRowLayout())
        .center(listUi)
        .decorate(canvas);
    }

    private UiProvider layoutList() {
        // The model hands back a general Property; casting through Property<?> lets the unchecked
        // cast to ListProperty<FilterEntry> compile, and the move up and down buttons need that
        // typed list.
        @SuppressWarnings("unchecked")
        ListProperty<FilterEntry> listProperty = (ListProperty<FilterEntry>) (Property<?>) model.getProperty("entries");
        // A single Add button whose popup menu offers the two kinds of entry.
        PopupMenuButton addButton = new PopupMenuButton("Add...", //
            new AddConditionAction(), //
            new AddNestedFilterAction());
        return LayoutUtils.layoutListWithButtons(list, listProperty, addButton, editEntryAction, deleteEntriesAction);
    }

    @Override
    public void requestFocus() {
        list.requestFocus();
    }

    private class AddConditionAction extends AbstractAction {

        public AddConditionAction() {
            super("Condition");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Deferred so the dialog opens only after this action's event has been dispatched.
            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    addCondition();
                }
            });
        }

        private void addCondition() {
            Optional<Condition> newCondition = DataEntryUiDialog.open( //
                new ConditionUi(model.getObject()), //
                ApplicationUi.getAppWinFrame(), //
                "Add Condition");
            // Only a present result is added; an absent one leaves the model unchanged.
            if (newCondition.isPresent()) {
                model.addEntry(newCondition.get());
            }
        }
    }

    private class AddNestedFilterAction extends AbstractAction {

        public AddNestedFilterAction() {
            super("Nested Filter");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    addFilter();
                }
            });
        }

        private void addFilter() {
            // The nested editor is a fresh FilterUi on the same CRM object, so it offers the same
            // attributes and can itself hold further nested filters.
            Optional<Filter> newFilter = DataEntryUiDialog.open( //
                new FilterUi(model.getObject()), //
                ApplicationUi.getAppWinFrame(), //
                "Add Nested Filter");
            if (newFilter.isPresent()) {
                model.addEntry(newFilter.get());
            }
        }
    }

    private class EditEntryAction extends AbstractSingleObjectSelectionAction<FilterEntry> {

        public EditEntryAction() {
            super(FilterEntry.class, "Edit");
        }

        @Override
        protected void run(final FilterEntry selected, ActionEvent e) {
            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    editEntry(selected);
                }
            });
        }

        private void editEntry(FilterEntry selected) {
            // Dispatches on the entry's runtime type; a FilterEntry that is neither a Condition
            // nor a Filter raises NotImplementedYetException.
            if (selected instanceof Condition) {
                editCondition((Condition) selected);
            } else if (selected instanceof Filter) {
                editNestedFilter((Filter) selected);
            } else {
                throw new NotImplementedYetException("Editing " + selected.getClass().getSimpleName());
            }
        }

        private void editCondition(Condition selected) {
            ConditionUi ui = new ConditionUi(model.getObject());
            // Seeded with the selected condition so the dialog starts from its current values.
            ui.setCondition(selected);
            Optional<Condition> EditedCondition = DataEntryUiDialog.open(ui, ApplicationUi.getAppWinFrame(), "Edit Condition");
            updateModel(selected, EditedCondition);
        }

        /**
         * Replaces only when the dialog returned a value that differs by equals from the old
         * entry; an absent or unchanged result leaves the model, the list and its selection as
         * they were.
         */
        private <T extends FilterEntry> void updateModel(T oldEntry, Optional<T> newEntry) {
            if (newEntry.isPresent() && !newEntry.get().equals(oldEntry)) {
                model.replaceEntry(oldEntry, newEntry.get());
            }
        }

        private void editNestedFilter(Filter nestedFilter) {
            // The nested filter is edited through its own model on the same object; the parent
            // model changes only through replaceEntry after the dialog returns.
            FilterDefinitionModel filterModel = new FilterDefinitionModel(model.getObject());
            filterModel.setFilter(nestedFilter);
            FilterUi ui = new FilterUi(filterModel);
            Optional<Filter> EditedFilter = DataEntryUiDialog.open(ui, ApplicationUi.getAppWinFrame(), "Edit Nested Filter");
            updateModel(nestedFilter, EditedFilter);
        }
    }

    private class DeleteEntriesAction extends AbstractSingleTypeSelectionAction<FilterEntry> {

        public DeleteEntriesAction() {
            super(FilterEntry.class, "Delete");
            putValue(Action.ACCELERATOR_KEY, KeyUtils.DELETE);
        }

        protected void run(final List<FilterEntry> selected) {
            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    // Removes all selected entries in one model call.
                    model.removeEntries(selected);
                }
            });
        }
    }

    private static class Renderer extends DefaultListCellRenderer {

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            // The superclass call sets colours, border and default text; the type-specific render
            // then replaces the text, and any other value keeps the default text.
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            if (value instanceof Condition) {
                render((Condition) value);
            } else if (value instanceof Filter) {
                render((Filter) value);
            }
            return this;
        }

        private void render(Condition c) {
            // Attribute name, operator and value display are joined by single spaces, then passed
            // to StringLimiter with a limit of 100 so long values don't stretch the row.
            String display = String.format("%s %s %s", c.getAttribute().getName(), c.getOperator(), c.getValue().getDisplay());
            setText(StringLimiter.limit(display, 100));
        }

        private void render(Filter filter) {
            // A nested filter shows only its operator, as "Filter (" + operator + ") ...", not its
            // entries.
            setText("Filter (" + filter.getOperator() + ") ...");
        }
    }
}
