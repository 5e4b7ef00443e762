/*
 * Checks a race in XmlDocumentFrame. Choosing Text starts building the text off the event dispatch
 * thread, and choosing Tree before that build finishes must leave the tree shown once it
 * completes. The test clicks both radio buttons on the dispatch thread, polls until the text
 * exists, and lets the update queued by the build run before asserting.
 */
package org.alrania.tools.xml.xmlviewer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JRadioButton;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.alrania.tools.xml.xmlviewer.XmlFile;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class XmlDocumentFrameTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private XmlDocumentFrame frame;

    /**
     * The timeout bounds the polling loop below, which would otherwise spin forever if the text
     * were never built.
     */
    @Test(timeout = 10000)
    public void switchingBackToTreeBeforeTheTextIsBuiltKeepsTheTree() throws Exception {
        File file = folder.newFile("orders.xml");
        Files.write(file.toPath(), "<orders><order id=\"1\"/></orders>".getBytes(StandardCharsets.UTF_8));
        final XmlFile xmlFile = new XmlFile(file);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // A null owner is enough here because the frame is never added to a window.
                frame = new XmlDocumentFrame(null, xmlFile);
                button(frame, "Text").doClick();
                button(frame, "Tree").doClick();
            }
        });
        // Waits on the test thread until the text build has produced its text.
        while (frame.getDisplayedText().isEmpty()) {
            Thread.sleep(10);
        }
        // invokeAndWait returns only after every event queued before it has run, so the panel swap
        // is processed before the checks below.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // flushes the panel swap queued by the text build
            }
        });
        assertEquals(XmlDocumentFrame.TREE_MODE, frame.getCurrentDisplayMode());
        // Finding no JTextPane anywhere in the content pane shows that the late build did not
        // bring the text view back.
        assertFalse(contains(frame.getContentPane(), JTextPane.class));
    }

    /**
     * Depth-first search by button text. It returns null when no radio button matches, and the
     * click on that null then throws NullPointerException.
     */
    private static JRadioButton button(Container c, String text) {
        for (Component child : c.getComponents()) {
            if (child instanceof JRadioButton && text.equals(((JRadioButton) child).getText())) {
                return (JRadioButton) child;
            } else if (child instanceof Container) {
                JRadioButton found = button((Container) child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean contains(Container c, Class<?> type) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child) || child instanceof Container && contains((Container) child, type)) {
                return true;
            }
        }
        return false;
    }
}
