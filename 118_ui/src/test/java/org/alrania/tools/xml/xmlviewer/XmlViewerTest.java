/*
 * Exercises the viewer on real files in a temporary folder. Two files opened through XmlViewer
 * must show up as two document frames titled with their file names. Saving through XmlFile must
 * produce a copy that reads back, and a document that is not well formed must fail to load. Swing
 * work runs on the event dispatch thread through invokeAndWait, and every frame is disposed after
 * each test so one test's windows never reach the next.
 */
package org.alrania.tools.xml.xmlviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;

import org.alrania.tools.xml.xmlviewer.ui.MainWindow;
import org.alrania.tools.xml.xmlviewer.ui.XmlDocumentFrame;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The XML viewer opens files in frames of one window, and a document frame saves what it shows.
 */
public class XmlViewerTest {

    /**
     * JUnit creates a fresh folder for each test and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private XmlViewer viewer;

    @After
    public void closeViewer() throws Exception {
        // Disposes every frame, not only the viewer's. frameTitles scans Frame.getFrames, and a
        // leftover displayable MainWindow would add its titles to the next test's count.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                for (Frame f : Frame.getFrames()) {
                    f.dispose();
                }
            }
        });
    }

    @Test
    public void opensTwoFilesInOneWindow() throws Exception {
        final File first = write("orders.xml", "<orders><order id=\"1\"/></orders>");
        final File second = write("customers.xml", "<customers/>");

        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // The first file opens in the constructor, before show, and the second after show,
                // so both ways of opening are covered.
                viewer = new XmlViewer(new File[] { first });
                viewer.show();
                viewer.addFile(second);
            }
        });
        List<String> titles = frameTitles();
        // Frame titles are expected to be the bare file names.
        assertEquals(2, titles.size());
        assertTrue(titles.contains("orders.xml"));
        assertTrue(titles.contains("customers.xml"));
    }

    @Test
    public void savesTheDocumentAsFormattedXml() throws Exception {
        final File source = write("in.xml", "<a><b>x</b></a>");
        final File copy = new File(folder.getRoot(), "copy.xml");
        XmlFile xml = new XmlFile(source);
        assertEquals("a", xml.getRoot().getTagName());

        // Writes the formatted text to a separate file, leaving the source untouched.
        xml.saveFileAs(xml.toFormattedText(), copy);
        String saved = new String(Files.readAllBytes(copy.toPath()), StandardCharsets.UTF_8);
        // The saved text is the assertion message, so a failure prints what was written.
        assertTrue(saved, saved.contains("<b>x</b>"));
        // Loading the copy as an XmlFile again shows the saved text is still well formed and keeps
        // the element's content.
        assertEquals("x", new XmlFile(copy).getRoot().getElementsByTagName("b").item(0).getTextContent());
    }

    @Test(expected = IOException.class)
    public void notWellFormedFileIsRefused() throws Exception {
        // The root element is never closed, so XmlFile must throw IOException rather than return a
        // partial document.
        new XmlFile(write("bad.xml", "<a>"));
    }

    private File write(String name, String content) throws IOException {
        File file = folder.newFile(name);
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private static List<String> frameTitles() throws Exception {
        final List<String> titles = new ArrayList<String>();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                for (Frame f : Frame.getFrames()) {
                    // Frame.getFrames can still return disposed windows; isDisplayable skips them.
                    if (f instanceof MainWindow && f.isDisplayable()) {
                        collect(((MainWindow) f).getContentPane(), titles);
                    }
                }
            }
        });
        return titles;
    }

    /**
     * Walks the component tree depth first and stops descending at each document frame it finds,
     * collecting that frame's title.
     */
    private static void collect(Container c, List<String> titles) {
        for (java.awt.Component child : c.getComponents()) {
            if (child instanceof XmlDocumentFrame) {
                titles.add(((JInternalFrame) child).getTitle());
            } else if (child instanceof Container) {
                collect((Container) child, titles);
            }
        }
    }
}
