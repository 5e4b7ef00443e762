/*
 * Connects a SelectorTable to named list properties of a property-based model. The available-rows
 * and disabled-rows bindings only push model lists into the table. The selected-rows binding also
 * listens to table selection events and writes the selection back to the model. The property names
 * are checked and stored once in the constructor, and each install call builds fresh bindings for
 * the table it is given. installAndSyncUi is install followed by a syncUi on the returned
 * Bindings.
 */
package org.alrania.ui.widget;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;

import java.util.List;

import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;

import org.alrania.system.ArgCheck;
import org.alrania.ui.property.AbstractBinding;
import org.alrania.ui.property.Bindings;
import org.alrania.ui.selection.SelectionChangedEvent;
import org.alrania.ui.selection.SelectionListener;
import org.alrania.util.AbstractPropertyBasedModel;

@ParametersAreNonnullByDefault
public final class SelectorTableBindings<E> {

    private final AbstractPropertyBasedModel model;
    private final String availableFieldsPropertyName;
    private final String selectedFieldsPropertyName;
    /**
     * Absent when the three-argument constructor is used, in which case install adds no
     * disabled-rows binding.
     */
    private final Optional<String> disabledFieldsPropertyName;

    public SelectorTableBindings(AbstractPropertyBasedModel model, String availableFieldsPropertyName,
            String selectedFieldsPropertyName) {
        // Passing null makes the disabled-fields property absent through Optional.fromNullable.
        this(model, availableFieldsPropertyName, selectedFieldsPropertyName, null);
    }

    public SelectorTableBindings(AbstractPropertyBasedModel model, String availableFieldsPropertyName,
            String selectedFieldsPropertyName, @Nullable String disabledFieldsPropertyName) {

        this.model = Preconditions.checkNotNull(model, "model");
        this.availableFieldsPropertyName = ArgCheck.checkNotEmpty(availableFieldsPropertyName, "availableFieldsPropertyName");
        this.selectedFieldsPropertyName = ArgCheck.checkNotEmpty(selectedFieldsPropertyName, "selectedFieldsPropertyName");
        this.disabledFieldsPropertyName = Optional.fromNullable(disabledFieldsPropertyName);
    }

    /**
     * Each call creates new binding objects. SelectedFieldsBinding registers a selection listener
     * on the table in its constructor, so installing twice on one table adds two listeners.
     */
    public Bindings install(SelectorTable<E> table) {
        Preconditions.checkNotNull(table, "table");
        Bindings bindings = Bindings.of(
                new AvailableFieldsBinding<E>(table, model, availableFieldsPropertyName),
                new SelectedFieldsBinding<E>(table, model, selectedFieldsPropertyName)
        );
        if (disabledFieldsPropertyName.isPresent()) {
            // Added after Bindings.of, so the result holds two bindings, or three when a
            // disabled-fields property was given.
            bindings.add(new DisabledFieldsBinding<E>(table, model, disabledFieldsPropertyName.get()));
        }
        return bindings;
    }

    public Bindings installAndSyncUi(SelectorTable<E> table) {
        Bindings bindings = install(table);
        // install itself never calls syncUi, so this is the variant that also pushes the model's
        // current values into the table.
        bindings.syncUi();
        return bindings;
    }

    /**
     * Overrides only updateUiWithValue, so it copies the model list into the table's rows and
     * defines no way to read rows back.
     */
    private static class AvailableFieldsBinding<E> extends AbstractBinding<List<E>> {

        private final SelectorTable<E> table;

        public AvailableFieldsBinding(SelectorTable<E> table, AbstractPropertyBasedModel model, String propertyName) {
            super(model, propertyName);
            this.table = table;
        }

        @Override
        protected void updateUiWithValue(List<E> fields) {
            table.replaceValues(fields);
        }
    }

    /**
     * Two-way binding: model values set the table selection, and table selection events push
     * getSelectedObjects back into the model.
     */
    private static class SelectedFieldsBinding<E> extends AbstractBinding<List<E>> implements SelectionListener {

        private final SelectorTable<E> table;

        public SelectedFieldsBinding(SelectorTable<E> table, AbstractPropertyBasedModel model, String propertyName) {
            super(model, propertyName);

            this.table = table;
            // The listener is registered here, during construction, and disposeUiListener removes
            // this same instance.
            table.asSelectionSource().addSelectionListener(this);
        }

        @Override
        protected void updateUiWithValue(List<E> fields) {
            table.setSelectedObjects(fields);
        }

        @Override
        protected List<E> getValueFromUi() {
            return table.getSelectedObjects();
        }

        @Override
        public void selectionChanged(SelectionChangedEvent event) {
            // Events are ignored while the base class reports UI-to-model flow as disabled;
            // otherwise the whole current selection is written to the model.
            if (isUiToModelEnabled()) {
                syncModel();
            }
        }

        @Override
        protected void disposeUiListener() {
            table.asSelectionSource().removeSelectionListener(this);
        }
    }

    /**
     * Model-to-UI only: the model list marks rows of the table as disabled through
     * setDisabledRows.
     */
    private static class DisabledFieldsBinding<E> extends AbstractBinding<List<E>> {

        private final SelectorTable<E> table;

        public DisabledFieldsBinding(SelectorTable<E> table, AbstractPropertyBasedModel model, String propertyName) {
            super(model, propertyName);

            this.table = table;
        }

        @Override
        protected void updateUiWithValue(List<E> fields) {
            table.setDisabledRows(fields);
        }
    }
}
