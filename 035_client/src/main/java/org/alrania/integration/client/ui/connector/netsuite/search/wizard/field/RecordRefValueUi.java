/*
 * Edits a NetSuite record reference as a search value: a type, plus name, internal ID and external
 * ID text fields. The mode is fixed at construction. With a predefined type list, a filtered popup
 * selector with autocompletion supplies the type, and the bindings cover only the other three
 * fields. When any type is accepted, a plain type text field is bound with them. getRecordRef and
 * setRecordRef copy data between the widgets and a NetSuiteRecordRef, and validateInput checks a
 * selected type against the list.
 */
package org.alrania.integration.client.ui.connector.netsuite.search.wizard.field;

import com.google.common.base.Functions;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableSet;

import java.util.Arrays;
import java.util.List;

import org.alrania.application.ui.widget.FilteredListPopupSelector;
import org.alrania.integration.client.ui.connector.netsuite.search.definition.NetSuiteSearchOperator;
import org.alrania.integration.client.ui.connector.netsuite.search.record.field.NetSuiteRecordRef;
import org.alrania.integration.client.ui.connector.netsuite.search.record.field.SearchFieldRecordRef;
import org.alrania.integration.client.ui.connector.netsuite.search.record.field.SearchFieldValue;
import org.alrania.integration.client.ui.connector.netsuite.search.record.field.SearchFieldValueRecordRef;
import org.alrania.system.ArgCheck;
import org.alrania.ui.Size;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.layout.TwoColumnPanel;
import org.alrania.ui.layout.Vertical;
import org.alrania.ui.text.contentassist.DropDownAutoCompleter;
import org.alrania.ui.text.contentassist.TokenListCompletionContext;
import org.alrania.ui.widget.text.BeanStringPropertyBindings;
import org.alrania.ui.widget.text.KongaTextField;

final class RecordRefValueUi extends ValueUi {
    /**
     * Predefined types used for the membership check in validateInput; null when any type is
     * accepted.
     */
    private final ImmutableSet<String> types;
    /**
     * Null exactly when any type is accepted; decorate, requestFocus, getRecordRef, setRecordRef
     * and validateInput branch on this null check to tell the two modes apart.
     */
    private final FilteredListPopupSelector<String> typeSelector;
    private final KongaTextField typeField = new KongaTextField();
    private final KongaTextField nameField = new KongaTextField();
    private final KongaTextField internalIdField = new KongaTextField();
    private final KongaTextField externalIdField = new KongaTextField();
    /**
     * Maps text fields to NetSuiteRecordRef properties by list position; it includes type only in
     * the any-types mode, because otherwise the selector supplies it.
     */
    private final BeanStringPropertyBindings fieldBindings;
    
    public RecordRefValueUi(SearchFieldRecordRef field) {
        this(field.getPredefinedList(), false);
    }

    public RecordRefValueUi(List<String> types, boolean acceptAnyTypes) {
        if (!acceptAnyTypes) {
            // ImmutableSet.copyOf rejects a null list or null element with NullPointerException
            // and drops duplicates.
            this.types = ImmutableSet.copyOf(types);
            this.typeSelector = buildTypeSelector(types);
            this.fieldBindings = new BeanStringPropertyBindings(NetSuiteRecordRef.class,
                Arrays.asList("name", "internalId", "externalId"),
                Arrays.asList(nameField, internalIdField, externalIdField));
        } else {
            this.types = null;
            this.typeSelector = null;
            this.fieldBindings = new BeanStringPropertyBindings(NetSuiteRecordRef.class,
                Arrays.asList("type", "name", "internalId", "externalId"),
                Arrays.asList(typeField, nameField, internalIdField, externalIdField));
        }
    }

    /**
     * Builds the type picker: a completion context over the same list feeds a drop-down
     * autocompleter, and manual entry maps typed text to itself through the identity function, so
     * a typed string is taken as the item unchanged; validateInput then checks it.
     */
    private static FilteredListPopupSelector<String> buildTypeSelector(List<String> types) {
        final TokenListCompletionContext completionContext
            = new TokenListCompletionContext(types);
        completionContext.setDeleteSupported(false);
        final DropDownAutoCompleter autoCompleter
            = new DropDownAutoCompleter(completionContext);
        return FilteredListPopupSelector.builder(String.class)
            .withValues(types)
            .withManualEntry(Functions.<String>identity(), autoCompleter)
            .deriveFieldWidthFromValues(Size.Columns.of(25))
            .build();
    }
    
    @Override
    public void decorate(UiCanvas uiCanvas) {
        // Both modes show the same form; only the first row differs, being a free TypeId text
        // field or the type selector.
        if (typeSelector == null) {
            Vertical.Anchor.north(TwoColumnPanel.forFormEntry()
                .addLabeledComponent("TypeId:", typeField)
                .addLabeledComponent("Name:", nameField)
                .addLabeledComponent("Internal ID:", internalIdField)
                .addLabeledComponent("External ID:", externalIdField))
                .decorate(uiCanvas);
        } else {
            Vertical.Anchor.north(TwoColumnPanel.forFormEntry()
                .addLabeledComponent("Type:", typeSelector)
                .addLabeledComponent("Name:", nameField)
                .addLabeledComponent("Internal ID:", internalIdField)
                .addLabeledComponent("External ID:", externalIdField))
                .decorate(uiCanvas);
        }
    }

    @Override
    public void requestFocus() {
        if (typeSelector != null) {
            typeSelector.requestFocus();
        } else {
            typeField.requestFocus();
        }
    }

    @Override
    protected SearchFieldValueRecordRef constructValue(NetSuiteSearchOperator operator) {
        // Reads the widgets through getRecordRef, so the value reflects the fields at the moment
        // getValue is called.
        final NetSuiteRecordRef searchValue = getRecordRef();
        return new SearchFieldValueRecordRef(operator, searchValue);
    }

    public NetSuiteRecordRef getRecordRef() {
        final NetSuiteRecordRef recordRef = new NetSuiteRecordRef();
        // The type is set from the selector first; the bindings in this mode lack type, so
        // updateBean leaves it as set. In the any-types mode updateBean fills type from typeField
        // instead.
        if (typeSelector != null) {
            recordRef.setType(typeSelector.getSelectedItem());
        }
        fieldBindings.updateBean(recordRef);
        return recordRef;
    }

    @Override
    public void setValue(SearchFieldValue fieldValue) {
        // The value is narrowed to SearchFieldValueRecordRef through ArgCheck.checkInstance, since
        // only that kind carries a record reference.
        SearchFieldValueRecordRef value
            = ArgCheck.checkInstance(fieldValue,
                SearchFieldValueRecordRef.class);
        setRecordRef(value.getSearchValue());
    }

    public void setRecordRef(NetSuiteRecordRef recordRef) {
        // The selector is set first, then the bound text fields; in selector mode a null recordRef
        // fails here on getType.
        if (typeSelector != null) {
            typeSelector.setSelectedValue(recordRef.getType());
        }
        fieldBindings.updateUi(recordRef);
    }

    @Override
    public ValidationResult validateInput() {
        // With a type selector, an empty type is accepted; any other entry
        // must be one of the predefined types.
        if (typeSelector == null) {
            return ValidationResult.success();
        }
        // Worked case with types {customer, vendor}: customer passes, an empty entry passes, and
        // Customer fails because the set lookup is case-sensitive.
        final String userInput = typeSelector.getSelectedItem();
        if (Strings.isNullOrEmpty(userInput)) {
            return ValidationResult.success();
        }
        if (types.contains(userInput)) {
            return ValidationResult.success();
        }
        final String errMsg = "Invalid type: " + userInput + ". "
            + "Please select a type from the list.";
        return ValidationResult.error(errMsg);
    }
}
