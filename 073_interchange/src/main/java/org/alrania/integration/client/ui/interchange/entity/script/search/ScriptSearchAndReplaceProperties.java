/*
 * Defines the search-and-replace metadata for scripts by passing the superclass exactly one
 * searchable property, a replaceable key-value string property built from "Script" and "script".
 */
package org.alrania.integration.client.ui.interchange.entity.script.search;

import org.alrania.integration.client.entity.search.ReplaceableKeyValueStringProperty;
import org.alrania.integration.client.entity.search.SearchAndReplaceMetaData;
import org.alrania.integration.client.entity.search.SearchableProperty;

public final class ScriptSearchAndReplaceProperties extends SearchAndReplaceMetaData {

    public ScriptSearchAndReplaceProperties() {
        super(new SearchableProperty[] {
                new ReplaceableKeyValueStringProperty("Script", "script")
        });
    }

}
