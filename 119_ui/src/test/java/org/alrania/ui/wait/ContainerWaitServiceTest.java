/*
 * Shows a text field inside a panel run by the wait service and takes two wait locks. The wait
 * state, the wait cursor and blocked typing must last until both locks are released; after that
 * the text cursor returns and keys reach the field.
 */
package org.alrania.ui.wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Cursor;
import java.awt.event.KeyEvent;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class ContainerWaitServiceTest {

    private final JPanel panel = new JPanel();
    private final JTextField field = new JTextField(10);

    /**
     * Sends a KEY_TYPED event straight to the field, as typing would, with no key code and the
     * given character.
     */
    private void type(char c) {
        field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0,
                KeyEvent.VK_UNDEFINED, c));
    }

    @Test
    public void inputIsBlockedUntilEveryLockIsReleased() throws Exception {
        final ContainerWaitService waitService = new ContainerWaitService(panel);
        SwingUtilities.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                // Key events reach only a showing component.
                JFrame frame = new JFrame();
                panel.add(field);
                frame.add(panel);
                frame.pack();
                frame.setVisible(true);

                // Two locks, so releasing one of them alone must not end the wait.
                WaitLock first = waitService.startWait();
                WaitLock second = waitService.startWait();
                assertTrue(waitService.isInWaitState());
                assertEquals(Cursor.WAIT_CURSOR, field.getCursor().getType());
                type('a');

                first.release();
                assertTrue(waitService.isInWaitState());
                type('b');
                // Neither 'a' nor 'b' reached the field while the wait lasted.
                assertEquals("", field.getText());

                second.release();
                assertFalse(waitService.isInWaitState());
                assertEquals(Cursor.TEXT_CURSOR, field.getCursor().getType());
                type('c');
                // Only the key typed after the last release gets through.
                assertEquals("c", field.getText());
                frame.dispose();
            }
        });
    }
}
