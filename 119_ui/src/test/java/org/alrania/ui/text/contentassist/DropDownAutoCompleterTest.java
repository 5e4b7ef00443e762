/*
 * Installs one completer, which offers alpha and beta, on text fields in two frames in turn and
 * triggers showMatches in each. The match list must then appear in a window owned by the second
 * frame.
 */
package org.alrania.ui.text.contentassist;

import static org.junit.Assert.assertTrue;

import java.awt.Window;

import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class DropDownAutoCompleterTest {

    private final DropDownAutoCompleter completer =
            new DropDownAutoCompleter(new TokenListCompletionContext("alpha", "beta"));
    private final JFrame firstFrame = new JFrame();
    private final JFrame secondFrame = new JFrame();

    /**
     * The frame is packed and shown before install, so the field is on screen when the list opens.
     */
    private void showMatches(final JFrame frame) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                JTextField field = new JTextField(10);
                frame.add(field);
                frame.pack();
                frame.setVisible(true);
                completer.install(field);
                // Runs the field's showMatches action directly, with a null event.
                field.getActionMap().get("showMatches").actionPerformed(null);
            }
        });
        // Lets the queued display run.
        SwingUtilities.invokeAndWait(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Test
    public void listShowsAtTheComponentInstalledLast() throws Exception {
        try {
            showMatches(firstFrame);
            showMatches(secondFrame);

            boolean shownAtSecond = false;
            // Any visible owned window counts, since the list's window is not otherwise
            // identified.
            for (Window window : secondFrame.getOwnedWindows()) {
                shownAtSecond |= window.isVisible();
            }
            assertTrue(shownAtSecond);
        } finally {
            firstFrame.dispose();
            secondFrame.dispose();
        }
    }
}
