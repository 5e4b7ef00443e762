/*
 * Selects each new property value in a combo box, doing the Swing work on the event thread.
 */
package org.alrania.integration.data.binding.ui;

import javax.swing.JComboBox;

import org.alrania.integration.data.binding.BoundProperty;
import org.alrania.ui.util.UiUtils;

class ComboBoxBoundPropertyControl implements BoundProperty {
    
    private final String name;
    private final JComboBox combo;
    
    public ComboBoxBoundPropertyControl(String name, JComboBox combo) {
        this.name = name;
        this.combo = combo;
    }
    
    public String getName() {
        return name;
    }
    
    @Override
    public void newValue(final Object value) {
        UiUtils.runOnEventThread(new Runnable() {
            public void run() {
                // Compares by reference, so an equal but distinct object is still selected again;
                // null is passed through too.
                if(value != combo.getSelectedItem())
                    combo.setSelectedItem(value);
            }
        });
    }
}
