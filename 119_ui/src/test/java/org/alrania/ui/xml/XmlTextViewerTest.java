/*
 * Checks the text the XML viewer shows for a document: its indentation and its escaping.
 */
package org.alrania.ui.xml;

import static org.junit.Assert.assertEquals;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class XmlTextViewerTest {

    private String view(String xml) throws Exception {
        XmlTextViewer viewer = new XmlTextViewer();
        viewer.view(xml);
        // The text is rendered on the event thread.
        SwingUtilities.invokeAndWait(() -> { });
        return viewer.getXml();
    }

    @Test
    public void parentShowsOnlyItsChildElements() throws Exception {
        // Each child goes on its own line, indented by four spaces, and the output ends with a
        // newline.
        assertEquals("<a>\n    <b>t</b>\n</a>\n", view("<a><b>t</b></a>"));
    }

    @Test
    public void markupCharactersInTextStayEscaped() throws Exception {
        // Escaped text has to come back escaped, not turned into a raw "<" or "&".
        assertEquals("<a>x &lt; y &amp; z</a>\n", view("<a>x &lt; y &amp; z</a>"));
    }
}
