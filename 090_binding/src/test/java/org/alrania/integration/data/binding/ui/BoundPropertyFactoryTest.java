/*
 * Checks that the toggle property made by BoundPropertyFactory follows Boolean and string values
 * and ignores everything else. Updates reach the button on the event thread, so each assertion
 * first drains that queue with flushEventQueue.
 */
package org.alrania.integration.data.binding.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import org.alrania.integration.data.binding.BoundProperty;
import org.junit.Test;

public class BoundPropertyFactoryTest {

    @Test
    public void toggleFollowsBooleanPropertyValues() throws Exception {
        JToggleButton button = new JToggleButton();
        BoundProperty property = BoundPropertyFactory.toggleProperty("use_ssl", button);
        assertEquals("use_ssl", property.getName());

        property.newValue(Boolean.TRUE);
        flushEventQueue();
        assertTrue(button.isSelected());

        property.newValue("false");
        flushEventQueue();
        assertFalse(button.isSelected());

        // null and an Integer are neither Boolean nor String, so both are ignored and the button
        // stays deselected.
        property.newValue(null);
        property.newValue(7);
        flushEventQueue();
        assertFalse(button.isSelected());
    }

    /**
     * invokeAndWait returns only after its empty task has run, and that task runs after every task
     * queued before it, so all earlier button updates are applied by then.
     */
    private static void flushEventQueue() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
    }
}
