/*
 * Adds two tabs to a SimpleTabPane, selects the first and removes the second. It then checks that
 * the removed content is detached and the selected tab's content is still visible.
 */
package org.alrania.application.ui.widget;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.swing.JPanel;

import org.junit.Test;

public class SimpleTabPaneTest {

    @Test
    public void closingATabRemovesItsContentAndKeepsTheSelectedOneShown() {
        SimpleTabPane pane = new SimpleTabPane();
        JPanel first = new JPanel();
        JPanel second = new JPanel();
        pane.addTab("first", null, first);
        pane.addTab("second", null, second);
        pane.setSelectedIndex(0);
        pane.removeTabAt(1);
        // A null parent shows that the removed panel was taken out of the pane's component tree.
        assertNull(second.getParent());
        assertTrue(first.isVisible());
    }
}
