/*
 * Builds a focus cycle of two buttons and no text components, and expects the traversal to find
 * nothing after or before the first button.
 */
package org.alrania.ui.util.focus;

import static org.junit.Assert.assertNull;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

import org.junit.Test;

public class TextComponentFocusTraversalTest {

    /**
     * The timeout makes a traversal that keeps cycling fail the test instead of hanging it.
     */
    @Test(timeout = 10000)
    public void aCycleWithoutTextComponentsYieldsNothing() {
        JButton first = new JButton("first");
        JPanel panel = new JPanel();
        panel.add(first);
        panel.add(new JButton("second"));
        panel.setFocusCycleRoot(true);
        JFrame frame = new JFrame();
        frame.add(panel);
        frame.pack();
        TextComponentFocusTraversal traversal = new TextComponentFocusTraversal();

        assertNull(traversal.getComponentAfter(panel, first));
        assertNull(traversal.getComponentBefore(panel, first));
    }
}
