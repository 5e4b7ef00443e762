/*
 * Binds a named property to a JToggleButton. newValue turns a Boolean, or a string parsed as one,
 * into a selected state and applies it on the Swing event thread.
 */
package org.alrania.integration.data.binding.ui;

import javax.swing.JToggleButton;

import org.alrania.integration.data.binding.BoundProperty;
import org.alrania.ui.util.UiUtils;

/**
 * Shows a boolean property as the selected state of a toggle button. A Boolean or its string
 * form is shown; values of any other type, null included, are ignored.
 */
class ToggleButtonBoundPropertyControl implements BoundProperty {
    
    private final String name;
    private final JToggleButton button;
    
    public ToggleButtonBoundPropertyControl(String name, JToggleButton button) {
        this.name = name;
        this.button = button;
    }
    
    public String getName() {
        return name;
    }
    
    @Override
    public void newValue(Object value) {
        // Boolean.parseBoolean gives true only for "true" in any case, so any other string
        // deselects the button.
        if(value instanceof Boolean)
            newValue(((Boolean)value).booleanValue());
        else if(value instanceof String)
            newValue(Boolean.parseBoolean((String)value));
    }
    
    private void newValue(final boolean selected) {
        // Swing components are to be changed on the event thread, so the update is handed to
        // UiUtils.runOnEventThread instead of being made on the caller's thread.
        UiUtils.runOnEventThread(new Runnable() {
            public void run() {
                if(button.isSelected() != selected)
                    button.setSelected(selected);
            }
        });
    }
}
