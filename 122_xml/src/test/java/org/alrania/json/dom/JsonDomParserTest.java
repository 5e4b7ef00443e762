/*
 * Checks the JSON DOM parser. One test reads a mixed document and walks its nodes. The other skips
 * repeated array structures, writes the result to a temporary file and parses it back.
 */
package org.alrania.json.dom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;

import org.alrania.json.ScalarValueType;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JsonDomParserTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void readsObjectsArraysAndScalars() throws Exception {
        RootNode root = new JsonDomParser().parseJson(
                "{\"app\": \"x\", \"size\": 12, \"ok\": true, \"none\": null, \"tags\": [{\"a\": 1}, {\"b\": \"y\"}]}");

        ObjectNode object = (ObjectNode) root;
        assertEquals("x", ((ScalarValueNode) object.getField("app").getValue()).getValue());
        // The number is read through Number, so the assertion fixes only its value, not its boxed
        // type.
        assertEquals(12, ((Number) ((ScalarValueNode) object.getField("size").getValue()).getValue()).intValue());
        assertEquals(Boolean.TRUE, ((ScalarValueNode) object.getField("ok").getValue()).getValue());
        assertEquals(ScalarValueType.NULL, ((ScalarValueNode) object.getField("none").getValue()).getType());
        assertNull(object.getField("missing"));

        ArrayNode tags = (ArrayNode) object.getField("tags").getValue();
        // Both items of tags are objects, and the array is expected to be in simple form.
        assertTrue(tags.isSimpleForm());
        // The walker that generates XML reaches a field's value as the field's only child.
        assertEquals(tags, object.getChildAt(4).getChildAt(0));
        // tags is at index 4 of five fields, so index 5 is past the end and is expected to give
        // null rather than throw.
        assertNull(object.getChildAt(5));
    }

    @Test
    public void skipsArrayItemsOfARepeatedStructureAndWritesTheRest() throws Exception {
        JsonDomParser parser = new JsonDomParser();
        parser.setSkipDuplicateStructures(true);
        RootNode root = parser.parseJson("[{\"id\": 1, \"n\": \"a\"}, {\"id\": 2, \"n\": \"b\"}, {\"id\": 2.5, \"n\": \"c\"}, 7]");

        File file = temp.newFile("trimmed.json");
        JsonDomWriter.writeToFile(root, file);
        List<ValueNode> items = ((ArrayNode) new JsonDomParser().parse(file)).getChildren();

        // Of the four items, the second object, whose fields repeat the first's, is expected to be
        // dropped; the third, with a fractional id, and the number 7 stay.
        assertEquals(3, items.size());
        assertEquals("a", ((ScalarValueNode) ((ObjectNode) items.get(0)).getField("n").getValue()).getValue());
        assertEquals("c", ((ScalarValueNode) ((ObjectNode) items.get(1)).getField("n").getValue()).getValue());
        // The root array, which mixes objects and a number, is expected not to be in simple form.
        assertFalse(((ArrayNode) root).isSimpleForm());
    }
}
