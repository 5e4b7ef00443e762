/*
 * Pushes String property values into a text component on the event thread, passing each through a
 * transform first; null clears the field and values of any other type are ignored.
 */
package org.alrania.integration.data.binding.ui;

import com.google.common.base.Function;
import com.google.common.base.Functions;

import javax.swing.text.JTextComponent;

import org.alrania.integration.data.binding.BoundProperty;
import org.alrania.ui.util.UiUtils;

class BoundTextPropertyControl implements BoundProperty {
    
    private final String name;
    private final JTextComponent field;
    private final Function<String, String> valueTransform;
    
    public BoundTextPropertyControl(String name, JTextComponent field) {
        // The identity transform shows the string unchanged.
        this(name, field, Functions.<String>identity());
    }
    
    public BoundTextPropertyControl(String name, JTextComponent field, Function<String, String> valueTransform) {
        this.name = name;
        this.field = field;
        this.valueTransform = valueTransform;
    }
    
    public String getName() {
        return name;
    }
    
    @Override
    public void newValue(Object value) {
        if(value == null)
            onNullValue();
        else if(value instanceof String)
            newValue((String)value);
    }
    
    private void onNullValue() {
        UiUtils.runOnEventThread(new Runnable() {
            public void run() {
                // Tests the document length instead of the text, so an already empty field is left
                // untouched.
                if(field.getDocument().getLength() > 0)
                    field.setText("");
            }
        });
    }
    
    private void newValue(String value) {
        // The transform runs on the calling thread before the hand-off; after a change the caret
        // moves to 0 so a long value is shown from its start.
        final String valueToSet = valueTransform.apply(value);
        UiUtils.runOnEventThread(new Runnable() {
            public void run() {
                if(!valueToSet.equals(field.getText())) {
                    field.setText(valueToSet);
                    field.setCaretPosition(0);
                }
            }
        });
    }
}
