/*
 * Tests that DtdParser builds a CROM tree from a DTD file, and that XmlReader then fits an XML
 * document to that tree. The DTD covers nested and repeated elements, optional elements,
 * attributes and comments. It also covers an element that contains itself, an element that is
 * never declared and an INCLUDE section. Each test calls init before asking for the tree of a root
 * element.
 */
package org.alrania.integration.structure.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.alrania.integration.structure.crom.CROM;
import org.alrania.integration.structure.crom.CROM_Tree;
import org.alrania.integration.structure.reader.XmlReader;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DtdParserTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File write(String text) throws Exception {
        File f = tmp.newFile();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    @Test
    public void nestedElementsThenXmlFileIntoTheStructure() throws Exception {
        // Order holds customer and one or more items, and has a required id attribute. An item
        // holds sku and an optional qty. A DTD comment sits between the declarations.
        File dtd = write("<!ELEMENT order (customer, item+)>\n<!ATTLIST order id CDATA #REQUIRED>\n"
                + "<!-- an item -->\n<!ELEMENT customer (#PCDATA)>\n<!ELEMENT item (sku, qty?)>\n"
                + "<!ELEMENT sku (#PCDATA)>\n<!ELEMENT qty (#PCDATA)>\n");
        DtdParser parser = new DtdParser(dtd.getPath());
        // getRootCandidates and getStructureTree are only called after init has read the file.
        parser.init();
        assertTrue(parser.getRootCandidates().contains("order"));
        CROM root = parser.getStructureTree("order");
        // The id attribute comes first, as child 0, so customer is child 1 and item is child 2.
        assertEquals("id", root.getChild(0).getName());
        CROM item = root.getChild(2);
        assertEquals("item", item.getName());
        // The + on item and the ? on qty show up as the at-least-one and optional flags.
        assertTrue(item.isAtLeastOneNode());
        assertEquals("sku", item.getChild(0).getName());
        assertTrue(item.getChild(1).isOptionalNode());

        // The entity &amp; must be resolved, and the second item leaves out its optional qty.
        File xml = write("<?xml version=\"1.0\"?>\n<order id=\"7\"><customer>Ann &amp; Co</customer>"
                + "<item><sku>A1</sku><qty>2</qty></item><item><sku>B2</sku></item></order>");
        XmlReader reader = new XmlReader(xml, root);
        reader.parse_all(0, -1);
        StringBuilder errors = new StringBuilder();
        // An empty error buffer afterwards means every element and attribute in the file found a
        // node in the tree.
        reader.assignToStructure(new CROM_Tree(root), null, errors);
        assertEquals("", errors.toString());
        String tree = reader.toString();
        // The customer text is expected with the entity already turned back into a plain
        // ampersand.
        assertTrue(tree, tree.contains("order$customer$=Ann & Co"));
        // The repeated item element is listed with an index, here [1].
        assertTrue(tree, tree.contains("item[1]"));
        reader.close();
    }

    @Test
    public void selfContainedAndUndefinedElementsStillGiveATree() throws Exception {
        // Part contains itself, and note is used but never declared.
        File dtd = write("<!ELEMENT part (name, part*, note)>\n<!ELEMENT name (#PCDATA)>\n");
        DtdParser parser = new DtdParser(dtd.getPath());
        parser.init();
        CROM root = parser.getStructureTree("part");
        assertEquals("name", root.getChild(0).getName());
        // The nested part is expanded with its own children, starting with name.
        CROM inner = root.getChild(1);
        assertEquals("part", inner.getName());
        assertEquals("name", inner.getChild(0).getName());
        // The undeclared note still appears in the tree as the third child.
        assertEquals("note", root.getChild(2).getName());
    }

    @Test
    public void includeSectionWithSpacesAroundTheKeyword() throws Exception {
        // The INCLUDE keyword has spaces on both sides. The declaration of a inside the section
        // must still count, or a would have no child b.
        File dtd = write("<!ELEMENT doc (a)>\n<![ INCLUDE [\n<!ELEMENT a (b)>\n]]>\n<!ELEMENT b (#PCDATA)>\n");
        DtdParser parser = new DtdParser(dtd.getPath());
        parser.init();
        CROM a = parser.getStructureTree("doc").getChild(0);
        assertEquals("a", a.getName());
        assertEquals("b", a.getChild(0).getName());
    }
}
