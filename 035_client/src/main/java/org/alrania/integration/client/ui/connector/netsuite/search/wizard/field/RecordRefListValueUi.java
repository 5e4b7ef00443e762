/*
 * Edits the list of NetSuite record references that a multi-select search field should match. The
 * refs live in a ListProperty that a ListBinding mirrors into a KongaList. Add, Edit and Remove
 * only change that property, and the binding updates the visible list. Add and Edit open a modal
 * RecordRefValueUi dialog that must validate before OK is accepted. constructValue copies the
 * refs, in list order, into a SearchFieldValueMultiSelect that carries the operator and the
 * custom-field flag.
 */
package org.alrania.integration.client.ui.connector.netsuite.search.wizard.field;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeSupport;
import java.util.List;

import javax.annotation.Nullable;
import javax.swing.AbstractAction;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import org.alrania.application.ui.Alert;
import org.alrania.application.ui.ApplicationUi;
import org.alrania.application.ui.widget.ComponentFactories;
import org.alrania.integration.client.ui.connector.netsuite.search.definition.NetSuiteSearchOperator;
import org.alrania.integration.client.ui.connector.netsuite.search.record.field.NetSuiteRecordRef;
import org.alrania.integration.client.ui.connector.netsuite.search.record.field.SearchFieldMultiSelect;
import org.alrania.integration.client.ui.connector.netsuite.search.record.field.SearchFieldValue;
import org.alrania.integration.client.ui.connector.netsuite.search.record.field.SearchFieldValueMultiSelect;
import org.alrania.system.ArgCheck;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.Grid;
import org.alrania.ui.layout.Horizontal;
import org.alrania.ui.property.ListBinding;
import org.alrania.ui.selection.AbstractSingleObjectSelectionAction;
import org.alrania.ui.selection.AbstractSingleTypeSelectionAction;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.list.KongaList;
import org.alrania.ui.widget.list.KongaListFactory;
import org.alrania.util.ListProperty;

/**
 * UI that allows the user to edit the value of a Record Ref list field. The user can add, edit and remove the values to
 * be searched for in the selected field.
 */
public final class RecordRefListValueUi extends ValueUi
{

    /**
     * Null for custom fields. For other fields it must be non-null and is passed to every
     * RecordRefValueUi dialog.
     */
    private final List<String> types;

    /**
     * The single store of refs: every action edits this property, and the list widget only
     * reflects it.
     */
    private final ListProperty<NetSuiteRecordRef> recordRefs = new ListProperty<NetSuiteRecordRef>("values",
            new PropertyChangeSupport(this));

    private final KongaList list;

    private final AddEntryAction addAction = new AddEntryAction();

    private final EditEntryAction editAction = new EditEntryAction();

    private final RemoveEntriesAction removeAction = new RemoveEntriesAction();

    private final boolean isCustomField;

    public RecordRefListValueUi(SearchFieldMultiSelect searchFieldMultiSelect) {
        this(searchFieldMultiSelect.getPredefinedList(), searchFieldMultiSelect.isCustomField());
    }

    public RecordRefListValueUi(List<String> types, boolean isCustomField) {
        // A custom field accepts null types. A non-custom field with null types fails here with a
        // NullPointerException from checkNotNull.
        this.types = isCustomField ? null : Preconditions.checkNotNull(types);
        // createList runs before isCustomField is assigned. It only uses recordRefs and the
        // actions, which field initializers have already created. The actions read isCustomField
        // later, when they run.
        this.list = createList();
        this.isCustomField = isCustomField;
    }

    private KongaList createList() {
        KongaListFactory factory = ComponentFactories.newKongaListFactory();
        factory.setVisibleRowCount(4);
        factory.setCellRenderer(new Renderer());
        KongaList list = factory.newList();
        // Binding before returning the list means any refs already in the property appear
        // immediately. Later changes to recordRefs show up through the same binding.
        new ListBinding(recordRefs, list).syncUi();
        list.setDefaultAction(editAction);
        // Only the remove action is given this list as its selection source here.
        removeAction.setSelectionSource(list);
        return list;
    }

    @Override
    public void decorate(UiCanvas uiCanvas) {
        String hint = "Click Add to add new RecordRefs to the list.";
        Grid buttonGrid = Horizontal.grid(5).of(addAction, editAction, removeAction);
        BorderLayoutBuilder addRemoveButtons = Horizontal.Align.east(buttonGrid);
        new BorderLayoutBuilder(0, 8).north(hint).center(list).south(addRemoveButtons)
                .decorate(uiCanvas);
    }

    @Override
    public void requestFocus() {
        // Selects the first entry before focusing, so keyboard actions such as Edit have a target
        // straight away.
        list.selectFirst();
        list.requestFocus();
    }

    @Override
    protected SearchFieldValueMultiSelect constructValue(NetSuiteSearchOperator operator) {
        SearchFieldValueMultiSelect result = new SearchFieldValueMultiSelect(operator, isCustomField);
        // Refs are added in the order they are stored in recordRefs.
        for (NetSuiteRecordRef recordRef : this.recordRefs) {
            result.add(recordRef);
        }
        return result;
    }

    @Override
    public void setValue(SearchFieldValue value) {
        SearchFieldValueMultiSelect multiSelectValue = ArgCheck.checkInstance(value,
                SearchFieldValueMultiSelect.class);
        // The stored value must be a SearchFieldValueMultiSelect, checked with
        // ArgCheck.checkInstance. Its refs replace the current list contents.
        this.recordRefs.set(multiSelectValue.getSearchValue());
    }

    @Nullable
    private NetSuiteRecordRef openRecordRefDialog(ActionEvent event, final RecordRefValueUi inputUi, String title) {
        // The owner is the window containing the event's source, or the main application frame
        // when there is none.
        Window dialogOwner = Objects.firstNonNull(UiUtils.getWindowAncestor(event)
                .orNull(), ApplicationUi.getAppWinFrame());
        KongaDialog dialog = new KongaDialog(dialogOwner, title, Dialog.ModalityType.APPLICATION_MODAL) {
            @Override
            protected void onOk() {
                // Input that fails validation keeps the dialog open and shows the reason in an
                // error alert.
                ValueUi.ValidationResult validation = inputUi.validateInput();
                if (validation.isValid()) {
                    super.onOk();
                } else {
                    Alert.error(this, validation.whyNot(), "Invalid input");
                }
            }
        };
        dialog.standardLayout(inputUi, KongaDialog.OK_CANCEL);
        dialog.setOkButtonAsDefault();
        // Every record-ref dialog shares one remembered location, keyed by this class.
        dialog.manageLocation(RecordRefListValueUi.class);
        dialog.setVisible(true);
        // The ref is read from the input UI only after OK. Cancel yields null.
        return dialog.wasOkPressed() ? inputUi.getRecordRef() : null;
    }

    private class AddEntryAction extends AbstractAction {

        public AddEntryAction() {
            super("Add");
        }

        @Override
        public void actionPerformed(final ActionEvent e) {
            // The dialog opens in a later event-queue task, after the button's event has finished
            // dispatching.
            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    add(e);
                }
            });
        }

        private void add(ActionEvent event) {
            NetSuiteRecordRef newValue = getNewValue(event);
            // A cancelled dialog gives null, which leaves the list unchanged. An accepted ref is
            // appended to the end.
            if (newValue != null) {
                recordRefs.add(newValue);
            }
        }

        @Nullable
        private NetSuiteRecordRef getNewValue(ActionEvent event) {
            RecordRefValueUi ui = new RecordRefValueUi(types, isCustomField);
            return openRecordRefDialog(event, ui, "Add a Record Ref");
        }
    }

    private class EditEntryAction extends AbstractSingleObjectSelectionAction<NetSuiteRecordRef> {

        public EditEntryAction() {
            super(NetSuiteRecordRef.class, "Edit");
        }

        @Override
        protected void run(final NetSuiteRecordRef selected, final ActionEvent evt) {
            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    edit(selected, evt);
                }
            });
        }

        private void edit(NetSuiteRecordRef ref, ActionEvent event) {
            RecordRefValueUi ui = new RecordRefValueUi(types, isCustomField);
            // The dialog is prefilled with the selected ref before it is shown.
            ui.setRecordRef(ref);

            NetSuiteRecordRef editedValue = openRecordRefDialog(event, ui, "Edit Record Ref");
            if (editedValue != null) {
                // identityReplace receives the exact instance taken from the selection, together
                // with its edited replacement.
                recordRefs.identityReplace(ref, editedValue);
            }
        }
    }

    private class RemoveEntriesAction extends AbstractSingleTypeSelectionAction<NetSuiteRecordRef> {

        public RemoveEntriesAction() {
            super(NetSuiteRecordRef.class, "Remove");
        }

        @Override
        protected void run(final List<NetSuiteRecordRef> selected) {
            // Removal also happens in a deferred event-queue task, with the selection captured
            // when the action ran.
            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    recordRefs.removeAll(selected);
                }
            });
        }
    }

    private static class Renderer extends DefaultListCellRenderer {

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                boolean cellHasFocus) {
            // The super call sets up the default colours, font and toString text first. Only
            // NetSuiteRecordRef values have their text overridden below.
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            if (value instanceof NetSuiteRecordRef) {
                NetSuiteRecordRef ref = (NetSuiteRecordRef) value;
                render(ref);
            } else {
                // Swing reuses this one component for every cell, so the tooltip must be cleared,
                // or a previous ref's tooltip would carry over.
                setToolTipText(null);
            }
            return this;
        }

        private void render(NetSuiteRecordRef ref) {
            // Null parts print as empty strings. For example, type "customer", name null, internal
            // ID "12" and external ID null render as "Type: customer, Name: , Internal ID: 12,
            // External ID: ".
            String text = String.format("Type: %s, Name: %s, Internal ID: %s, External ID: %s", Strings
                    .nullToEmpty(ref.getType()), Strings.nullToEmpty(ref.getName()), Strings.nullToEmpty(ref
                    .getInternalId()), Strings.nullToEmpty(ref.getExternalId()));
            setText(text);
            setToolTipText(text);
        }
    }

}
