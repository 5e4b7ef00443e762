/*
 * Checks key-value properties of a Script through search and replace. A replacement written back
 * with setValue must reach the script's stored property. Properties whose key was never set must
 * read as the empty string or as the default passed to their constructor, and must read the new
 * value once setValue has stored one.
 */
package org.alrania.integration.client.ui.entity.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.alrania.integration.client.entity.search.KeyValueStringProperty;
import org.alrania.integration.client.entity.search.ReplaceableKeyValueBooleanProperty;
import org.alrania.integration.client.entity.search.ReplaceableKeyValueIntegerProperty;
import org.alrania.integration.client.entity.search.ReplaceableKeyValueStringProperty;
import org.alrania.integration.client.entity.search.StringSearcher;
import org.alrania.integration.data.entity.Script;
import org.junit.Test;

public class KeyValuePropertySearchTest {

    /**
     * Going by the tests below, these options match regardless of case: "world" finds "Hello
     * World", and the search text "WORLD" is replaced in it.
     */
    private final SearchOptions ignoreCase = new SearchOptions(false, false, SearchFieldCombineMode.AND, false);

    @Test
    public void replacesMatchedTextOfAKeyValueProperty() {
        Script script = new Script("s");
        script.setStringProperty(Script.SCRIPT_PROPERTY, "Hello World");
        ReplaceableKeyValueStringProperty<Script> property =
                new ReplaceableKeyValueStringProperty<Script>("Script", Script.SCRIPT_PROPERTY);

        assertTrue(new StringSearcher(property, ignoreCase.getPredicate("world")).apply(script));
        // replaceValue takes the current text, the search text and the replacement: "Hello World"
        // with "WORLD" replaced by "there" gives "Hello there", which setValue stores under
        // SCRIPT_PROPERTY.
        property.setValue(script, ignoreCase.replaceValue(property.getValue(script), "WORLD", "there"));

        assertEquals("Hello there", script.getProperty(Script.SCRIPT_PROPERTY));
    }

    @Test
    public void missingValuesReadAsEmptyOrDefault() {
        Script script = new Script("s");
        // The key "absent" is never set on the script, so reading this property takes the
        // missing-value path.
        KeyValueStringProperty<Script> text = new KeyValueStringProperty<Script>("Text", "absent");
        ReplaceableKeyValueBooleanProperty<Script> flag =
                new ReplaceableKeyValueBooleanProperty<Script>("Flag", "flag", true);
        ReplaceableKeyValueIntegerProperty<Script> size =
                new ReplaceableKeyValueIntegerProperty<Script>("Size", "size", 200);

        assertEquals("", text.getValue(script));
        // An empty search text accepts the empty value and "a" does not, so a missing string
        // behaves exactly like an empty one.
        assertTrue(new StringSearcher(text, ignoreCase.getPredicate("")).apply(script));
        assertFalse(new StringSearcher(text, ignoreCase.getPredicate("a")).apply(script));
        assertEquals(Boolean.TRUE, flag.getValue(script));
        assertEquals(Integer.valueOf(200), size.getValue(script));

        flag.setValue(script, false);
        size.setValue(script, 50);
        assertEquals(Boolean.FALSE, flag.getValue(script));
        assertEquals(Integer.valueOf(50), size.getValue(script));
    }
}
