/*
 * Binds one long property of an IntegrationData object to a numeric text field limited to a
 * minimum and maximum. The constructor loads the stored value or default, reset reloads it, and
 * apply writes the parsed value back while the field is enabled. The Builder picks the column
 * width, installs a numeric document, marks fixed width, and passes the finished KongaTextField to
 * the main constructor; the size-based constructor creates a plain text field with neither.
 */
package org.alrania.integration.data.binding.ui;

import com.google.common.base.Preconditions;

import javax.swing.JComponent;
import javax.swing.JLabel;

import org.alrania.integration.data.IntegrationData;
import org.alrania.system.ArgCheck;
import org.alrania.ui.Size;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.input.LongInputField;
import org.alrania.ui.layout.TwoColumnLayout;
import org.alrania.ui.widget.panel.InvisiblePanel;
import org.alrania.ui.widget.text.KongaTextField;

public final class LongTextField {
    private final IntegrationData data;
    private final String property;
    private final LongInputField field;
    private final long defaultValue;
    
    public LongTextField(IntegrationData data,
            String property, long defaultValue,
            long minValue, long maxValue,
            InputPanel parent, String name, String label, Size.Columns size) {
        // Delegates with a fresh KongaTextField of the given size, without the numeric document or
        // fixed-size flag that build sets.
        this(data, property, defaultValue, minValue, maxValue,
                parent, name, label, new KongaTextField(size));
    }
    
    public LongTextField(IntegrationData data,
            String property, long defaultValue,
            long minValue, long maxValue,
            InputPanel parent, String name, String label, KongaTextField textField) {
        this.data = data;
        this.property = property;
        this.defaultValue = defaultValue;
        this.field = new LongInputField(name, textField, minValue, maxValue, label);
        
        // Loading before adding to the parent means the field shows the stored number from the
        // start.
        reset();
        
        if(parent != null)
            parent.addInputField(field);
    }
    
    public void reset() {
        final long value = data.getLongProperty(property, defaultValue);
        field.setValue(value);
    }
    
    public void apply() {
        if(field.isEnabled())
            data.setLongProperty(property, field.getLongValue(defaultValue));
    }
    
    public void layoutIn(TwoColumnLayout layout) {
        // The cast relies on both constructors handing LongInputField a KongaTextField; a
        // fixed-size field is wrapped in an InvisiblePanel before going into the row instead of
        // being added directly.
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
        
        /**
         * Unset options default to 0 for the value, the full long range for the limits, 10
         * columns, numeric-only input and flexible width.
         */
        private long defaultValue;
        private long minValue = Long.MIN_VALUE;
        private long maxValue = Long.MAX_VALUE;
        private InputPanel parent;
        private String name;
        private String label;
        private Size.Columns size = Size.columns(10);
        private boolean enforceNumericInput = true;
        private boolean fixedWidth = false;
        
        /**
         * Rejects a null data object or a blank key; the name starts as the key.
         */
        public Builder(IntegrationData data, String property) {
            this.data = Preconditions.checkNotNull(data);
            this.property = ArgCheck.checkNotBlank(property, "property");
            this.name = property;
        }
        
        public Builder withDefaultValue(long defaultValue) {
            this.defaultValue = defaultValue;
            return this;
        }
        
        public Builder withMinValue(long minValue) {
            this.minValue= minValue;
            return this;
        }
        
        public Builder withMaxValue(long maxValue) {
            this.maxValue = maxValue;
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
        
        public Builder withSize(Size.Columns columns) {
            this.size = Preconditions.checkNotNull(columns);
            return this;
        }
        
        public Builder withFixedWidth() {
            fixedWidth = true;
            return this;
        }
        
        public Builder inPanel(InputPanel parent) {
            this.parent = parent;
            return this;
        }
        
        public Builder allowNonNumericInput() {
            this.enforceNumericInput = false;
            return this;
        }
        
        public LongTextField build() {
            final String labelText = label == null ?
                    name : label;
            final KongaTextField textField = new KongaTextField(size);
            // The flag is minValue < 0: the default Long.MIN_VALUE gives true, while
            // withMinValue(0) gives false; allowNonNumericInput skips the document altogether.
            if(enforceNumericInput)
                textField.setDocument(new LongInputField.LongDocument(minValue < 0L));
            // Stored on the text field so layoutIn can read it back later through isFixedSize.
            textField.setFixedSize(fixedWidth);
            return new LongTextField(data, property, defaultValue,
                    minValue, maxValue, parent, name, labelText, textField);
        }
    }
}
