/*
 * Runs the JSON-to-XML, JSON-to-XSD and XML-to-JSON generators on files in a temporary folder. A
 * customer document with scalars, a string array, an array of objects and a nested object is
 * written out and converted. Results are compared as text after squeeze removes the whitespace
 * between tags. In the XML, arrays carry array="true" and objects object="true", with array items
 * named by setArrayItemName. The last test feeds a generated schema back in, and JSON numbers and
 * booleans then come back unquoted.
 */
package org.alrania.integration.json.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.alrania.io.Folder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JsonToXmlAndXsdTest {

    private static final String JSON =
        "{\"name\": \"Ann\", \"age\": 31, \"active\": true, \"tags\": [\"a\", \"b\"],"
        + " \"orders\": [{\"id\": 1}, {\"id\": 2, \"total\": 9.5}], \"address\": {\"city\": \"Oslo\"}}";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * TemporaryFolder.newFile fails if the file already exists, so this helper can be called only
     * once per test.
     */
    private File json() throws Exception {
        File file = folder.newFile("customer.json");
        FileUtils.writeStringToFile(file, JSON, "UTF-8");
        return file;
    }

    private static String squeeze(String text) {
        // Only whitespace between a closing bracket and an opening bracket goes; for example ">\n
        // <" becomes "><", and text inside elements is left as it is.
        return text.replaceAll(">\\s+<", "><").trim();
    }

    @Test
    public void turnsJsonIntoXml() throws Exception {
        File xml = new File(folder.getRoot(), "customer.xml");
        JsonToXmlGenerator generator = new JsonToXmlGenerator();
        generator.setArrayItemName("entry");
        generator.generateXml(json(), xml);

        String text = squeeze(FileUtils.readFileToString(xml, "UTF-8"));
        // Elements follow the JSON key order, and the fragment ends with the closing tag of the
        // json root element.
        assertTrue(text, text.contains("<name>Ann</name><age>31</age><active>true</active>"
            + "<tags array=\"true\"><entry>a</entry><entry>b</entry></tags>"
            + "<orders array=\"true\"><entry object=\"true\"><id>1</id></entry>"
            + "<entry object=\"true\"><id>2</id><total>9.5</total></entry></orders>"
            + "<address object=\"true\"><city>Oslo</city></address></json>"));
    }

    @Test
    public void findsASimpleArrayAfterAScalarItem() throws Exception {
        File json = folder.newFile("rows.json");
        // The rows array holds a string and then a nested array of two objects; the objects'
        // fields must still appear as elements.
        FileUtils.writeStringToFile(json, "{\"rows\": [\"x\", [{\"a\": 1}, {\"b\": 2}]]}", "UTF-8");
        File xml = new File(folder.getRoot(), "rows.xml");
        JsonToXmlGenerator generator = new JsonToXmlGenerator();
        // The DOM-tree mode is switched on, so this input goes through that mode of the generator.
        generator.setUseDomTree(true);
        generator.generateXml(json, xml);

        String text = squeeze(FileUtils.readFileToString(xml, "UTF-8"));
        assertTrue(text, text.contains("<a>1</a><b>2</b>"));
    }

    @Test
    public void closesAGroupInsideASimpleArrayBeforeItsWrapperObject() throws Exception {
        File xsd = folder.newFile("rows.xsd");
        // The schema declares rows with a simple attribute and no child elements, so it gives no
        // type for pair or its item.
        FileUtils.writeStringToFile(xsd, "<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\">"
            + "<xs:element name=\"json\"><xs:complexType><xs:sequence><xs:element name=\"rows\"><xs:complexType>"
            + "<xs:attribute name=\"simple\"/></xs:complexType></xs:element></xs:sequence></xs:complexType>"
            + "</xs:element></xs:schema>", "UTF-8");
        File xml = folder.newFile("rows.xml");
        FileUtils.writeStringToFile(xml, "<json object=\"true\"><rows array=\"true\" simple=\"true\">"
            + "<pair array=\"true\"><item>1</item></pair></rows></json>", "UTF-8");

        File back = new XmlToJsonGenerator().convertToJson(xml, xsd);
        String text = FileUtils.readFileToString(back, "UTF-8").replaceAll("\\s", "");
        // The pair array ends up wrapped in an object inside rows, and its item comes back as the
        // string "1".
        assertEquals("{\"rows\":[{\"pair\":[\"1\"]}]}", text);
    }

    @Test
    public void turnsJsonIntoXsdAndBackIntoJson() throws Exception {
        File out = folder.newFolder("out");
        File json = json();
        // generateXsd writes into the given folder and returns the schema file it leaves there.
        File xsd = new JsonToXsdGenerator().generateXsd(json, new Folder(out));

        // Only the final XSD is left in the folder, named after the JSON file.
        assertEquals("customer.xsd", xsd.getName());
        assertEquals(1, out.list().length);
        String schema = squeeze(FileUtils.readFileToString(xsd, "UTF-8"));
        // Scalars become nillable elements typed by their JSON value, and numbers are typed
        // xs:double even when whole, as the id check below shows.
        assertTrue(schema, schema.contains("name=\"name\" nillable=\"true\" type=\"xs:string\""));
        assertTrue(schema, schema.contains("name=\"active\" nillable=\"true\" type=\"xs:boolean\""));
        // Both array items are merged into one item type.
        assertTrue(schema, schema.contains("name=\"id\" nillable=\"true\" type=\"xs:double\"/>"
            + "<xs:element minOccurs=\"0\" name=\"total\""));

        File xml = new File(folder.getRoot(), "customer.xml");
        new JsonToXmlGenerator().generateXml(json, xml);
        // Converting back uses the generated schema, so age comes back as the number 31 and active
        // as the boolean true, not as strings.
        File back = new XmlToJsonGenerator().convertToJson(xml, xsd);
        String text = FileUtils.readFileToString(back, "UTF-8").replaceAll("\\s", "");
        assertTrue(text, text.contains("\"age\":31"));
        assertTrue(text, text.contains("\"active\":true"));
        assertTrue(text, text.contains("\"tags\":[\"a\",\"b\"]"));
        assertTrue(text, text.contains("\"address\":{\"city\":\"Oslo\"}"));
    }
}
