/*
 * Checks that the Groovy console, opened into a test window, runs the script typed into its text
 * area when its button is clicked. The script stores its result in a system property, which the
 * test polls because the script may finish after the click returns. It then checks the title of
 * the active page.
 */
package org.alrania.application.ui;

import static org.alrania.application.ui.UiTestSupport.find;
import static org.alrania.application.ui.UiTestSupport.onEdt;
import static org.junit.Assert.assertEquals;

import javax.swing.AbstractButton;
import javax.swing.JTextArea;

import org.alrania.application.ui.groovy.GroovyConsole;
import org.junit.After;
import org.junit.Test;

/**
 * The Groovy console, opened as a page of the window, runs the typed script through Groovy's
 * script engine.
 */
public class GroovyConsoleTest {

    private TestWindow window;

    @After
    public void closeAll() throws Exception {
        UiTestSupport.disposeAllWindows();
    }

    @Test
    public void executeRunsTheScript() throws Exception {
        onEdt(new Runnable() {
            public void run() {
                window = new TestWindow();
                new GroovyConsole().open(window);
            }
        });
        onEdt(new Runnable() {
            public void run() {
                find(window.frame, JTextArea.class).setText(
                        "System.setProperty('groovy.console.result', String.valueOf(6 * 7))");
                // find searches depth-first, so this clicks the first AbstractButton in the
                // frame's component tree.
                find(window.frame, AbstractButton.class).doClick();
            }
        });
        // Polls up to 200 times at 50 ms each, about ten seconds, and stops as soon as the
        // property appears; if it never does, the assertion below sees null and fails.
        for (int i = 0; i < 200 && System.getProperty("groovy.console.result") == null; i++) {
            Thread.sleep(50);
        }
        assertEquals("42", System.getProperty("groovy.console.result"));
        assertEquals("Groovy Console", window.editors.getActiveEditor().getTitle());
    }
}
