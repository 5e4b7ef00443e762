/*
 * Generates XSD files from sample XML written to a temporary folder, then checks where they land
 * and what they contain.
 */
package org.alrania.xml.xsd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.common.base.Charsets;
import com.google.common.io.Files;

import java.io.File;

import org.alrania.xml.Elements;
import org.alrania.xml.SimpleNamespaceContext;
import org.alrania.xml.dom.DomParser;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;

public class XsdGeneratorTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void infersASchemaFromASampleFile() throws Exception {
        File xml = temp.newFile("order.xml");
        Files.write("<order id='1'><line><qty>2</qty></line><line><qty>5</qty></line></order>", xml, Charsets.UTF_8);

        GeneratedXsds xsds = new XsdGenerator(xml).generate();

        // The main schema is expected beside the sample, named after it with the xsd extension.
        assertEquals(new File(temp.getRoot(), "order.xsd"), xsds.getMainXsd());
        // A sample without namespaces is expected to need no additional schemas.
        assertTrue(xsds.getAdditionalXsds().isEmpty());
        // Parsed namespace aware so that the xs prefix bound below matches schema elements in the
        // XPath queries.
        Document schema = DomParser.parseFile(xsds.getMainXsd(), true);
        SimpleNamespaceContext ctx = new SimpleNamespaceContext();
        ctx.add("xs", "http://www.w3.org/2001/XMLSchema");
        assertEquals(1, Elements.matching("/xs:schema/xs:element[@name='order']", schema, ctx).getLength());
        assertEquals(1, Elements.matching("//xs:element[@name='qty']", schema, ctx).getLength());
    }

    @Test
    public void prefixesSecondarySchemasWithTheMainName() throws Exception {
        File xml = temp.newFile("mixed.xml");
        // Two namespaces, urn:a for the root and urn:b for item, are expected to produce one
        // additional schema.
        Files.write("<r xmlns='urn:a' xmlns:b='urn:b'><b:item>1</b:item></r>", xml, Charsets.UTF_8);
        XsdGenerator generator = new XsdGenerator(xml);
        generator.setIncludeMainXsdNameInSecondarySchemaNames(true);

        GeneratedXsds xsds = generator.generate();

        assertEquals(1, xsds.getAdditionalXsds().size());
        File secondary = xsds.getAdditionalXsds().iterator().next();
        // With the option set, the secondary schema's name is expected to start with the main
        // name, mixed, and an underscore.
        assertTrue(secondary.getName(), secondary.getName().startsWith("mixed_"));
        assertTrue(secondary.exists());
        String main = Files.toString(xsds.getMainXsd(), Charsets.UTF_8);
        // The main schema is expected to reference the secondary one by its bare file name.
        assertTrue(main, main.contains("schemaLocation=\"" + secondary.getName() + "\""));
    }
}
