/*
 * Shows a Name-valued property as text in a text component, using the Name's getName string; any
 * other value, null included, is ignored and leaves the field as it is.
 */
package org.alrania.integration.data.binding.ui;

import javax.swing.text.JTextComponent;

import org.alrania.integration.data.binding.BoundProperty;
import org.alrania.ui.util.UiUtils;
import org.alrania.util.name.Name;

class BoundNamePropertyControl implements BoundProperty {
    
    private final String name;
    private final JTextComponent field;
    
    public BoundNamePropertyControl(String name, JTextComponent field) {
        this.name = name;
        this.field = field;
    }
    
    public String getName() {
        return name;
    }
    
    @Override
    public void newValue(Object value) {
        if(value instanceof Name)
            newValue(((Name)value).getName());
    }
    
    private void newValue(final String value) {
        UiUtils.runOnEventThread(new Runnable() {
            public void run() {
                // Runs on the event thread and only sets text that differs, so an unchanged name
                // does not rewrite the field.
                if(!value.equals(field.getText()))
                    field.setText(value);
            }
        });
    }
}
