/*
 * Checks three things: that an XML sample file yields its namespaced root element and a suggested
 * XSD name, that a malformed sample is rejected, and how clashes are found between generated XSD
 * names and files already on the server. Each test writes its input into a JUnit temporary folder
 * and builds the SampleFile through FileType.XML.createSampleFile.
 */
package org.alrania.integration.client.ui.structure.editor.xsd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collections;
import java.util.Set;

import org.alrania.integration.filetransfer.client.ServerFile;
import org.alrania.xml.xsd.GeneratedXsds;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SampleFileTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * newFile throws if the name already exists in the folder, and FileWriter writes with the
     * platform default encoding.
     */
    private File write(String name, String content) throws IOException {
        File f = tmp.newFile(name);
        FileWriter w = new FileWriter(f);
        w.write(content);
        w.close();
        return f;
    }

    @Test
    public void xmlSampleGivesNamespacedRootAndSuggestedXsdName() throws Exception {
        File xml = write("orders.xml", "<o:Order xmlns:o='urn:x'><o:Line/></o:Order>");
        SampleFile sample = FileType.XML.createSampleFile(xml);
        assertEquals("urn:x", sample.getRootName().getNamespace());
        assertEquals("Order", sample.getRootName().getLocalName());
        // The .xml extension is swapped for .xsd: "orders.xml" gives "orders.xsd".
        assertEquals("orders.xsd", sample.getSuggestedXsdName());
    }

    @Test
    public void malformedXmlSampleIsRejected() throws Exception {
        File xml = write("broken.xml", "<a><b></a>");
        try {
            FileType.XML.createSampleFile(xml);
            // fail() throws AssertionError, which is an Error and not an Exception, so the catch
            // below cannot swallow it and a sample that parses still fails the test.
            fail();
        } catch (Exception expected) {
            // not well-formed
        }
    }

    @Test
    public void conflictsAreGeneratedNamesAlreadyOnServer() throws Exception {
        File xml = write("orders.xml", "<Order/>");
        File main = tmp.newFile("orders.xsd");
        File extra = tmp.newFile("orders_xsd1.xsd");
        CreateXsdResult result = new CreateXsdResult(FileType.XML.createSampleFile(xml),
                new GeneratedXsds(main, Collections.singleton(extra)));
        // The server file sits under "xsd/" but the reported conflict is the bare name, so only
        // the extra file clashes, not the main one.
        Set<ServerFile> existing = Collections.singleton(ServerFile.fromPath("xsd/orders_xsd1.xsd"));

        XsdConflictFinder finder = new XsdConflictFinder();
        assertEquals(Collections.singleton("orders_xsd1.xsd"), finder.findConflicts(result, existing));
        // A null set of server files gives no conflicts rather than an exception.
        assertTrue(finder.findConflicts(result, null).isEmpty());
        // Without a conflict no question is asked.
        assertTrue(new XsdConflictChecker(finder, null).resolveConflicts(result,
                Collections.singleton(ServerFile.fromPath("other.xsd"))));
    }
}
