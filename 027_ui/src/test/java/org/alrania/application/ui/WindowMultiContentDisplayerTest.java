/*
 * Checks that closing a tab before the selected one in a multi-content section keeps the same
 * content active, rather than whichever content slides into the selected position. Three contents
 * are added to a section built on the test window, the first is removed, and the ACTIVE state of
 * the other two is read back.
 */
package org.alrania.application.ui;

import static org.alrania.application.ui.UiTestSupport.onEdt;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.JComponent;

import org.alrania.application.ui.window.AbstractWindowSectionContent;
import org.alrania.application.ui.window.WindowElementState;
import org.alrania.application.ui.window.WindowSection;
import org.alrania.application.ui.window.section.MultiContentWindowSection;
import org.junit.After;
import org.junit.Test;

/**
 * The tabs of a multi-content window section, as in the window's closeable south section.
 */
public class WindowMultiContentDisplayerTest {

    private TestWindow window;
    private MultiContentWindowSection section;
    private final Content[] contents = new Content[3];

    @After
    public void closeAll() throws Exception {
        UiTestSupport.disposeAllWindows();
    }

    @Test
    public void closingATabBeforeTheSelectedOneKeepsTheSelectedContentActive() throws Exception {
        onEdt(new Runnable() {
            public void run() {
                window = new TestWindow();
                section = new MultiContentWindowSection(window, true, false);
                for (int i = 0; i < contents.length; i++) {
                    contents[i] = new Content("content" + i, section);
                    // The test expects content2, the last added, to be the selected tab. Removing
                    // content0 moves content2 from tab index 2 to 1, and it must stay active while
                    // content1 must not.
                    section.addContent(contents[i], null);
                }
            }
        });
        onEdt(new Runnable() {
            public void run() {
                section.removeContent(contents[0]);
            }
        });
        assertTrue(contents[2].getState().contains(WindowElementState.ACTIVE));
        assertFalse(contents[1].getState().contains(WindowElementState.ACTIVE));
    }

    /**
     * A minimal section content whose title is its id and whose decorate adds nothing, enough to
     * fill a tab.
     */
    private static final class Content extends AbstractWindowSectionContent {

        Content(String id, WindowSection section) {
            super(id, section);
        }

        public String getTitle() {
            return getId();
        }

        public void decorate(JComponent canvas) {
        }
    }
}
