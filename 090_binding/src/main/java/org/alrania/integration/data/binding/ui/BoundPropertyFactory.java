/*
 * Creates BoundProperty instances for Swing text components, combo boxes and toggle buttons, each
 * tagged with the property name it listens to. Overloads that take input-field wrappers unwrap
 * them with getInputComponent and delegate to the component variants.
 */
package org.alrania.integration.data.binding.ui;

import com.google.common.base.Function;

import javax.swing.JComboBox;
import javax.swing.JToggleButton;
import javax.swing.text.JTextComponent;

import org.alrania.integration.data.CC;
import org.alrania.integration.data.binding.BoundProperty;
import org.alrania.ui.input.ComboBoxInputField;
import org.alrania.ui.input.TextInputField;
import org.alrania.ui.input.ToggleButtonInputField;

public final class BoundPropertyFactory {
    
    public static BoundProperty nameProperty(TextInputField field) {
        // Name is the only key served by BoundNamePropertyControl, which expects Name objects
        // rather than strings; a String sent to it is ignored.
        return new BoundNamePropertyControl("Name", field.getInputComponent());
    }
    
    public static BoundProperty descriptionProperty(TextInputField field) {
        return textProperty("Description", field.getInputComponent());
    }
    
    public static BoundProperty textProperty(String property, TextInputField field) {
        return new BoundTextPropertyControl(property, field.getInputComponent());
    }
    
    public static BoundProperty textProperty(String property, JTextComponent field) {
        return new BoundTextPropertyControl(property, field);
    }
    
    public static BoundProperty passwordProperty(String property, JTextComponent field) {
        return new BoundTextPropertyControl(property, field, new Function<String, String>() {
            // Each stored string goes through CC.reveal before display; a null argument is
            // returned as null instead of being passed to reveal.
            public String apply(String value) {
                return value == null ? null : CC.reveal(value);
            }
        });
    }
    
    public static BoundProperty comboProperty(String property, ComboBoxInputField field) {
        return comboProperty(property, field.getInputComponent());
    }
    
    public static BoundProperty comboProperty(String property, JComboBox field) {
        return new ComboBoxBoundPropertyControl(property, field);
    }
    
    public static BoundProperty toggleProperty(String property, ToggleButtonInputField field) {
        return toggleProperty(property, field.getInputComponent());
    }
    
    public static BoundProperty toggleProperty(String property, JToggleButton field) {
        return new ToggleButtonBoundPropertyControl(property, field);
    }
    
    /**
     * The private constructor keeps the class static-only.
     */
    private BoundPropertyFactory() {
    }
}
