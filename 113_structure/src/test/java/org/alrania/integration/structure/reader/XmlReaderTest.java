/*
 * Tests how XmlReader copes with spaces inside tags and with mixed content. Each case builds the
 * tree from one DTD through DtdParser, reads the XML against it, and checks the reader's text
 * dump.
 */
package org.alrania.integration.structure.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.alrania.integration.structure.crom.CROM;
import org.alrania.integration.structure.crom.CROM_Tree;
import org.alrania.integration.structure.parser.DtdParser;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class XmlReaderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Writes the DTD, prepends an XML declaration to the given text, and parses and assigns it. It
     * fails unless no errors are reported, and returns the dump taken before the reader is closed.
     */
    private String read(String xmlText) throws Exception {
        File dtd = tmp.newFile();
        // The attribute ref is optional, and item may mix text with sku elements.
        Files.write(dtd.toPath(), ("<!ELEMENT order (customer, item+)>\n<!ATTLIST order id CDATA #REQUIRED ref CDATA #IMPLIED>\n"
                + "<!ELEMENT customer (#PCDATA)>\n<!ELEMENT item (#PCDATA | sku)*>\n<!ELEMENT sku (#PCDATA)>\n")
                .getBytes(StandardCharsets.UTF_8));
        DtdParser parser = new DtdParser(dtd.getPath());
        parser.init();
        CROM root = parser.getStructureTree("order");
        File xml = tmp.newFile();
        Files.write(xml.toPath(), ("<?xml version=\"1.0\"?>\n" + xmlText).getBytes(StandardCharsets.UTF_8));
        XmlReader reader = new XmlReader(xml, root);
        reader.parse_all(0, -1);
        StringBuilder errors = new StringBuilder();
        reader.assignToStructure(new CROM_Tree(root), null, errors);
        assertEquals("", errors.toString());
        String tree = reader.toString();
        reader.close();
        return tree;
    }

    @Test
    public void spacesInsideWellFormedTags() throws Exception {
        // This input has spaces around the = of an attribute and before the > of end tags.
        String tree = read("<order id = \"7\" ref=\"r\"><customer>Ann</customer ><item><sku>A1</sku></item ></order>");
        // Both attributes are listed in the order they were written.
        assertTrue(tree, tree.contains("order$id=7, order$ref=r"));
        assertTrue(tree, tree.contains("order$customer$=Ann"));
        assertTrue(tree, tree.contains("sku$=A1"));
    }

    @Test
    public void textBeforeAChildElementKeepsItsOwnValue() throws Exception {
        String tree = read("<order id=\"7\"><customer>Ann</customer><item>pre<sku>A1</sku></item></order>");
        // The text in front of sku is kept as the item's own value rather than being merged into
        // the child's.
        assertTrue(tree, tree.contains("item.1.=pre]"));
        assertTrue(tree, tree.contains("sku$=A1"));
    }
}
