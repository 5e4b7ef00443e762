/*
 * Binds one boolean property of an IntegrationData object to a check box. The constructor loads
 * the stored value, or the default when none is stored, into the box, reset reloads it, and apply
 * writes the box state back, so clicks stay local until apply is called. The nested Builder
 * collects the property key and optional settings. The built control can add itself to an
 * InputPanel and lay out its label and box in a TwoColumnLayout.
 */
package org.alrania.integration.data.binding.ui;

import com.google.common.base.Preconditions;

import javax.swing.JLabel;

import org.alrania.integration.data.IntegrationData;
import org.alrania.system.ArgCheck;
import org.alrania.ui.input.CheckBoxInputField;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.layout.TwoColumnLayout;
import org.alrania.ui.widget.button.KongaCheckBox;

public final class BooleanCheckBox {
    private final IntegrationData data;
    private final String property;
    private final CheckBoxInputField checkBox;
    private final boolean defaultValue;
    
    public BooleanCheckBox(IntegrationData data,
            String property, boolean defaultValue,
            InputPanel parent, String name, String label) {
        
        this.data = data;
        this.property = property;
        this.defaultValue = defaultValue;
        this.checkBox = new CheckBoxInputField(name, new KongaCheckBox(), label);
        
        // Loads the value before the field joins the panel, so it never shows an unloaded state; a
        // null parent just skips adding it.
        reset();
        
        if(parent != null)
            parent.addInputField(checkBox);
    }
    
    public void reset() {
        final boolean value = data.getBooleanProperty(property, defaultValue);
        checkBox.setSelected(value);
    }
    
    public void apply() {
        // A disabled box is skipped, leaving the stored property unchanged even if its selection
        // differs.
        if(checkBox.isEnabled())
            data.setBooleanProperty(property, checkBox.isSelected());
    }
    
    public void layoutIn(TwoColumnLayout layout) {
        layout.addRow(checkBox.getLabel(), checkBox.getInputComponent());
    }
    
    public void setEnabled(boolean enabled) {
        checkBox.setEnabled(enabled);
    }
    
    public boolean isEnabled() {
        return checkBox.isEnabled();
    }
    
    public void requestFocus() {
        checkBox.requestFocus();
    }
    
    public void setToolTip(String toolTip) {
        checkBox.getInputComponent().setToolTipText(toolTip);
        
        // The label can be null, in which case only the box gets the tooltip.
        final JLabel label = checkBox.getLabel();
        if(label != null)
            label.setToolTipText(toolTip);
    }
    
    public static Builder builder(IntegrationData data, String property) {
        return new Builder(data, property);
    }
    
    public static final class Builder {
        private final IntegrationData data;
        private final String property;
        
        private boolean defaultValue;
        private InputPanel parent;
        private String name;
        private String label;
        
        /**
         * Fails fast on a null data object or a blank key; name starts as the key, so a builder
         * with no other calls still has one.
         */
        public Builder(IntegrationData data, String property) {
            this.data = Preconditions.checkNotNull(data);
            this.property = ArgCheck.checkNotBlank(property, "property");
            this.name = property;
        }
        
        public Builder withDefaultValue(boolean defaultValue) {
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
        
        public Builder inPanel(InputPanel parent) {
            this.parent = parent;
            return this;
        }
        
        public BooleanCheckBox build() {
            // The label falls back to the name, and the name to the key: builder(data,
            // "visible").build() gives name and label "visible", with default false.
            final String labelText = label == null ?
                    name : label;
            return new BooleanCheckBox(
                    data, property, defaultValue, parent, name, labelText);
        }
    }
}
