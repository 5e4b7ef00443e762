/*
 * Binds one String property of an IntegrationData object to a text field, with optional
 * validation, trimming and auto-completion from a value cache. The constructor loads the stored
 * value or default, reset reloads it under the data lock, and apply writes the field's value back
 * while enabled. asBoundProperty lets outside updates be pushed into the same field. The Builder
 * creates an InputFieldImpl, a TextInputField2 subclass that routes validation to a Validator and
 * disposes its completer along with itself, and hands it to the constructor.
 */
package org.alrania.integration.data.binding.ui;

import com.google.common.base.Preconditions;

import javax.swing.JComponent;
import javax.swing.JLabel;

import org.alrania.application.ui.widget.TextFieldCompletionSupport;
import org.alrania.integration.client.entity.valuecache.ValueCache;
import org.alrania.integration.data.IntegrationData;
import org.alrania.integration.data.binding.BoundProperty;
import org.alrania.system.ArgCheck;
import org.alrania.system.Disposable;
import org.alrania.ui.Size;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.input.TextInputField2;
import org.alrania.ui.layout.TwoColumnLayout;
import org.alrania.ui.text.contentassist.StringValueHistory;
import org.alrania.ui.widget.panel.InvisiblePanel;
import org.alrania.ui.widget.text.KongaTextField;

public final class StringTextField {
    private final IntegrationData data;
    private final String property;
    private final TextInputField2 field;
    private final String defaultValue;
    
    public StringTextField(IntegrationData data,
            String property, String defaultValue,
            InputPanel parent, TextInputField2 field) {
        this.data = data;
        this.property = property;
        this.defaultValue = defaultValue;
        this.field = field;
        
        // Loads before joining the parent, so the field starts with the stored value; a null
        // parent skips adding.
        reset();
        
        if(parent != null)
            parent.addInputField(field, field, field);
    }
    
    public BoundProperty asBoundProperty() {
        // Wraps the same field, so values pushed through the returned property change what apply
        // would later write.
        return BoundPropertyFactory.textProperty(property, field);
    }
    
    public boolean isEmpty() {
        // Reflects what the field holds now, not the stored property.
        return field.getValue().isEmpty();
    }
    
    public void setValue(String value) {
        field.setValue(value);
    }
    
    public void reset() {
        final String value;
        // Only the read holds the data lock; the field update runs after the lock is released.
        synchronized(data.getDataLock()) {
            value = data.getProperty(property, defaultValue);
        }
        field.setValue(value);
    }
    
    public void apply() {
        if(field.isEnabled())
            data.setStringProperty(property, field.getValue());
    }
    
    public void layoutIn(TwoColumnLayout layout) {
        // The cast expects a KongaTextField as the input component, as build provides; fixed-size
        // fields are wrapped in an InvisiblePanel for the row.
        final KongaTextField textField = (KongaTextField)field.getInputComponent();
        final JComponent component =
                textField.isFixedSize() ? InvisiblePanel.of(textField) : textField;
        layout.addRow(field.getLabel(), component);
    }
    
    public void setEnabled(boolean enabled) {
        field.setEnabled(enabled);
    }
    
    public boolean isEnabled() {
        return field.isEnabled();
    }
    
    public void requestFocus() {
        field.requestFocus();
    }
    
    public void setToolTip(String toolTip) {
        field.getInputComponent().setToolTipText(toolTip);
        
        final JLabel label = field.getLabel();
        if(label != null)
            label.setToolTipText(toolTip);
    }
    
    public static Builder builder(IntegrationData data, String property) {
        return new Builder(data, property);
    }
    
    public static final class Builder {
        private final IntegrationData data;
        private final String property;
        
        private String defaultValue;
        
        private InputPanel parent;
        private String name;
        private String label;
        /**
         * Left null unless withSize is called, which makes build use the no-argument
         * KongaTextField constructor.
         */
        private Size.Columns size;
        private boolean fixedWidth;
        private boolean autoTrim = true;
        private ValueCache valueCache;
        /**
         * The default validator accepts every value, so it has no message to give and whyNot
         * throws UnsupportedOperationException.
         */
        private Validator validator = new Validator() {
            @Override
            public boolean isValid(String value) {
                return true;
            }
            
            @Override
            public String whyNot() {
                throw new UnsupportedOperationException();
            }
        };
        
        public Builder(IntegrationData data, String property) {
            this.data = Preconditions.checkNotNull(data, "data");
            this.property = ArgCheck.checkNotBlank(property, "property");
            this.name = property;
        }
        
        public Builder withDefaultValue(String defaultValue) {
            this.defaultValue = defaultValue;
            return this;
        }
        
        public Builder withName(String name) {
            this.name = name;
            return this;
        }
        
        public Builder withLabel(String label) {
            this.label = label;
            return this;
        }
        
        public Builder withSize(Size.Columns size) {
            this.size = Preconditions.checkNotNull(size, "size");
            return this;
        }
        
        public Builder withAutoTrim(boolean autoTrim) {
            this.autoTrim = autoTrim;
            return this;
        }
        
        public Builder withFixedWidth() {
            fixedWidth = true;
            return this;
        }
        
        public Builder withAutoCompletion(ValueCache cache) {
            // Auto-completion is installed only when a cache is given here; the cache is queried
            // for this builder's property key.
            this.valueCache = Preconditions.checkNotNull(cache, "valueCache");
            return this;
        }
        
        public Builder inPanel(InputPanel parent) {
            this.parent = parent;
            return this;
        }
        
        public Builder withValidator(Validator validator) {
            this.validator = Preconditions.checkNotNull(validator, "validator");
            return this;
        }
        
        public StringTextField build() {
            // The label falls back to the name and the name to the key, so builder(data,
            // "host").build() gives name and label "host", a null default, auto-trim on and any
            // input accepted.
            final String labelText = label == null ? name : label;
            
            final KongaTextField textField;
            if(size == null)
                textField = new KongaTextField();
            else
                textField = new KongaTextField(size);
            
            textField.setFixedSize(fixedWidth);
            final InputFieldImpl field = new InputFieldImpl(name, textField, labelText, validator);
            field.setAutoTrim(autoTrim);
            
            if(valueCache != null)
                field.installAutoCompletion(PropertyValueHistory.of(valueCache, property));
            
            return new StringTextField(data, property, defaultValue, parent, field);
        }
    }
    
    /**
     * Adds Validator-driven checks and an optional completer to TextInputField2; the completer is
     * owned here and released in dispose.
     */
    private static class InputFieldImpl extends TextInputField2 {
        private final Validator validator;
        private Disposable autoCompleter;
        
        public InputFieldImpl(String name, KongaTextField textField,
                String labelText, Validator validator) {
            super(name, textField, labelText);
            this.validator = validator;
        }
        
        public boolean isInputValid(String value) {
            return validator.isValid(value);
        }
        
        public String getInvalidMessage(String value) {
            // The value argument is not used: whyNot takes none, so the message cannot depend on
            // the rejected text.
            return validator.whyNot();
        }
        
        public void installAutoCompletion(StringValueHistory values) {
            // build calls this at most once, and only when a cache was given.
            autoCompleter = new TextFieldCompletionSupport(getInputComponent(), values);
        }
        
        @Override
        public void dispose() {
            // The base field is disposed first, then the completer if one was installed.
            super.dispose();
            if(autoCompleter != null)
                autoCompleter.dispose();
        }
    }
    
    /**
     * isValid decides whether input is accepted, and whyNot supplies the text getInvalidMessage
     * returns for a rejection.
     */
    public interface Validator {
        boolean isValid(String value);
        String whyNot();
        
        public static final Validator NOT_EMPTY = new Validator() {
            @Override
            public boolean isValid(String value) {
                // Checks length only, so a lone space passes unless it was trimmed first; value
                // must not be null.
                return !value.isEmpty();
            }
            
            @Override
            public String whyNot() {
                return "The field cannot be empty.";
            }
        };
    }
}
