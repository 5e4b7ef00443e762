/*
 * Base for the widgets that edit one search field's value in the NetSuite search wizard. fromField
 * picks the concrete UI by the field definition's class, and fromFilter also loads an existing
 * filter's value into it. Callers then check validateInput and read the entry back with getValue
 * for a chosen operator. ValidationResult carries either success or an error message.
 */
package org.alrania.integration.client.ui.connector.netsuite.search.wizard.field;

import com.google.common.base.Preconditions;

import java.awt.event.ActionListener;

import javax.annotation.Nullable;

import org.alrania.integration.client.ui.connector.netsuite.search.definition.NetSuiteSearchOperator;
import org.alrania.integration.client.ui.connector.netsuite.search.definition.SearchField;
import org.alrania.integration.client.ui.connector.netsuite.search.record.field.SearchFieldBoolean;
import org.alrania.integration.client.ui.connector.netsuite.search.record.field.SearchFieldDate;
import org.alrania.integration.client.ui.connector.netsuite.search.record.field.SearchFieldEnumMultiSelect;
import org.alrania.integration.client.ui.connector.netsuite.search.record.field.SearchFieldMultiSelect;
import org.alrania.integration.client.ui.connector.netsuite.search.record.field.SearchFieldPostingPeriodDate;
import org.alrania.integration.client.ui.connector.netsuite.search.record.field.SearchFieldRecordRef;
import org.alrania.integration.client.ui.connector.netsuite.search.record.field.SearchFieldString;
import org.alrania.integration.client.ui.connector.netsuite.search.record.field.SearchFieldValue;
import org.alrania.ui.UiProvider;

abstract class ValueUi implements UiProvider {

    /**
     * Final, so every value goes through constructValue; the operator is passed in rather than
     * held by the UI, so one entry can be read with different operators.
     */
    public final SearchFieldValue getValue(NetSuiteSearchOperator operator) {
        return constructValue(operator);
    }

    protected abstract SearchFieldValue constructValue(NetSuiteSearchOperator operator);
    
    public abstract void setValue(SearchFieldValue fieldValue);

    /**
     * By default any input is accepted; subclasses override this where an entry can be invalid.
     */
    public ValidationResult validateInput() {
        return ValidationResult.success();
    }

    /**
     * No-ops by default, so callers may register listeners on any value UI; only UIs that override
     * these pass the listeners on to widgets.
     */
    public void addActionListener(ActionListener l) {}

    public void removeActionListener(ActionListener l) {}

    public static ValueUi fromField(SearchField field) {
        // The checks run in order and the first match wins, so if one of these field classes
        // extends another, the earlier test decides; any other field kind gets the two-string UI.
        if (field instanceof SearchFieldBoolean) {
            return new BooleanValueUi();
        }
        
        if (field instanceof SearchFieldString) { 
            return new SingleStringValueUi();
        }

        if (field instanceof SearchFieldDate) {
            return new DateValueUi((SearchFieldDate) field); 
        }

        if (field instanceof SearchFieldEnumMultiSelect) {
            return new StringListValueUi();
        }

        if (field instanceof SearchFieldMultiSelect) {
            return new RecordRefListValueUi((SearchFieldMultiSelect) field);
        }

        if (field instanceof SearchFieldRecordRef) {
            return new RecordRefValueUi((SearchFieldRecordRef) field);
        }

        if (field instanceof SearchFieldPostingPeriodDate) {
            return new PostingPeriodDateValueUi((SearchFieldPostingPeriodDate) field);
        }
        
        return new TwoStringsValueUi();
    }

    public static ValueUi fromFilter(final Filter filter) {
        // The filter's stored value must match the UI chosen for its field definition, because
        // each setValue narrows to one value class.
        final ValueUi valueUi = ValueUi.fromField(filter.getFieldDef());
        valueUi.setValue(filter.getFieldValue());
        return valueUi;
    }

    public static final class ValidationResult {
        public static ValidationResult success() {
            // A null error means valid, which is why error() refuses a null message.
            return new ValidationResult(null);
        }

        public static ValidationResult error(String errorMessage) {
            Preconditions.checkNotNull(errorMessage);
            return new ValidationResult(errorMessage);
        }

        @Nullable
        private final String error;
        private ValidationResult(String error) {
            this.error = error;
        }

        public boolean isValid() {
            return error == null;
        }

        public String whyNot() {
            // Only for invalid results; on a success this throws IllegalStateException.
            Preconditions.checkState(error != null);
            return error;
        }

        @Override
        public String toString() {
            return isValid() ? "[VALID]" : "[INVALID]: " + error;
        }
    }
}
