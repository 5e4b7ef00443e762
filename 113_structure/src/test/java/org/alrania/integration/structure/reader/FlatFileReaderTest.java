/*
 * Tests the flat-file readers. CSVReader returns raw fields and TextDocReader returns unquoted
 * values. A fixed-width file is fitted to a structure that went through its JTR form. TextParser
 * handles a multi-character delimiter, and CSVParser handles a value whose quote is never closed.
 * Files are written byte for byte in ISO-8859-1, so each char below 256 becomes exactly one byte.
 */
package org.alrania.integration.structure.reader;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.alrania.integration.structure.crom.CROM;
import org.alrania.integration.structure.crom.CROMHeader;
import org.alrania.integration.structure.crom.CROM_Attr;
import org.alrania.integration.structure.crom.CROM_Tree;
import org.alrania.integration.structure.crom.CromType;
import org.alrania.integration.structure.crom.LinkIterator;
import org.alrania.integration.structure.mapping.CromToMappingStructureWriter;
import org.alrania.integration.structure.mapping.MappingTreeStructureFactory;
import org.alrania.util.csv.FileContents;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FlatFileReaderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File write(String text) throws Exception {
        File f = tmp.newFile();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.ISO_8859_1));
        return f;
    }

    @Test
    public void csvWithHeaderAndQuotedSeparators() throws Exception {
        // The first three chars become the bytes EF BB BF, the UTF-8 byte-order mark. The text
        // also has CRLF line ends, an empty line, a doubled quote inside a quoted value, and a
        // trailing comma on the last line.
        File f = write("\u00ef\u00bb\u00bfid,name\r\n1,\"a,b\"\r\n\r\n2,\"c\"\"d\",\n");

        // The sample-file reader keeps the raw fields, quotes included.
        CSVReader csv = new CSVReader(f, StandardCharsets.UTF_8, '"', ',');
        // The reader must be opened before the first nextRecord.
        csv.open();
        csv.nextRecord();
        // The byte-order mark is not part of the first field, or it would not equal "id".
        assertEquals(Arrays.asList("id", "name"), csv.getRecordFields());
        csv.nextRecord();
        assertEquals(Arrays.asList("1", "\"a,b\""), csv.getRecordFields());
        // The empty line yields no record, so this third call already reaches the row starting
        // with 2.
        csv.nextRecord();
        // The trailing comma adds an empty third field.
        assertEquals(Arrays.asList("2", "\"c\"\"d\"", ""), csv.getRecordFields());
        assertEquals(false, csv.nextRecord());
        csv.close();

        // The document reader unquotes values.
        TextDocReader reader = new TextDocReader(f, "UTF-8");
        // Three records are expected: the header and two data rows, with the empty line dropped.
        List<JbNode> records = reader.parse_all(0, -1).getChildren();
        assertEquals(3, records.size());
        // Record 1 is the first data row. The comma inside the quotes stays in the value.
        assertEquals(Arrays.asList("1", "a,b"), reader.parser.splitValues(records.get(1), false));
        // The doubled quote collapses to a single one.
        assertEquals("c\"d", reader.parser.splitValues(records.get(2), false).get(1));
        reader.close();
    }

    @Test
    public void fixedWidthFileIntoStructure() throws Exception {
        // Id starts at position 1 with length 3, and Name starts at position 4 with length 5. For
        // "001Alice" that gives Id 001 and Name Alice.
        CROM root = new CROM(null, true, "root", 0, CromType.CROM_t_Text);
        root.addType(CROM.CROM_t_Root);
        CROM record = new CROM(root, true, "Rec", 0, CromType.CROM_t_Text);
        record.addType(CROM.CROM_t_Collection);
        field(record, "Id", 0, 1, 3);
        field(record, "Name", 1, 4, 5);
        // The structure goes through its JTR form, as the program stores it.
        StringWriter jtr = new StringWriter();
        // The header is built from the name of the root's cromType.
        new CromToMappingStructureWriter(root, new CROMHeader(root.cromType.name)).writeXml(jtr);
        CROM_Tree tree = CROM_Tree.fromMappingStructure(MappingTreeStructureFactory.fromString(jtr.toString()));

        File f = write("001Alice\r\n002Bob\r\n");
        TextDocReader reader = new TextDocReader(f, true, tree.getRoot());
        JbNode data = reader.parse_all(0, -1);
        reader.assignToStructure(tree, new LinkIterator(null, tree, true), new StringBuilder());
        // The records sit one level below the first child of the parsed data root.
        List<JbNode> rows = data.getChildren().get(0).getChildren();
        assertEquals(2, rows.size());
        // The map is keyed by field name. The line "002Bob" is shorter than Name's length of 5 and
        // still yields "Bob".
        Map<String, String> second = reader.getAttributeMap(rows.get(1));
        assertEquals("002", second.get("Id"));
        assertEquals("Bob", second.get("Name"));
        reader.close();
    }

    @Test
    public void multiCharacterDelimiterWithSegmentIdentifier() throws Exception {
        // Id is given the format "H", which the first value of the line matches.
        CROM record = new CROM(null, true, "Rec", 0, CromType.CROM_t_Text);
        new CROM(record, false, "Id", 0, CromType.CROM_t_Text).getExtension().setFormat("H");
        new CROM(record, false, "A", 1, CromType.CROM_t_Text);
        new CROM(record, false, "B", 2, CromType.CROM_t_Text);
        // The delimiter "||" splits the line into H, a|b and c. A single bar inside a value does
        // not split it.
        File f = write("H||a|b||c");
        TextParser parser = new TextParser(new FileContents(f.getPath()), '"', '|', "||", true);
        List<String> values = parser.splitValues(new JbNode(null, record, 0, f.length()), false);
        assertEquals(Arrays.asList("H", "a|b", "c"), values);
    }

    @Test
    public void csvValueWithoutClosingQualifier() throws Exception {
        CROM record = new CROM(null, true, "Rec", 0, CromType.CROM_t_Text);
        new CROM(record, false, "A", 0, CromType.CROM_t_Text);
        new CROM(record, false, "B", 1, CromType.CROM_t_Text);
        File f = write("1,\"ab");
        TextParser parser = new CSVParser(new FileContents(f.getPath()), '"', ',', ",", true);
        List<String> values = parser.splitValues(new JbNode(null, record, 0, f.length()), false);
        // The second value is opened by a quote that is never closed. The line still splits into
        // two values, and only the first is checked.
        assertEquals(2, values.size());
        assertEquals("1", values.get(0));
    }

    /**
     * The cast relies on a node created with false carrying a CROM_Attr extension. Position and
     * length are stored as shorts.
     */
    private static void field(CROM parent, String name, int index, int pos, int length) {
        CROM_Attr attr = (CROM_Attr) new CROM(parent, false, name, index, CromType.CROM_t_Text).getExtension();
        attr.setFieldPos((short) pos);
        attr.setFieldLength((short) length);
    }
}
