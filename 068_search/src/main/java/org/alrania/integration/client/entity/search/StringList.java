/*
 * Holds a multi-string property value as a plain ArrayList subclass, so that its Class object can
 * serve as the value type that StringListProperty declares.
 */
package org.alrania.integration.client.entity.search;

import java.util.ArrayList;

/**
 * The value of a property that holds several strings; it matches a search when any of them does.
 */
public final class StringList extends ArrayList<String> {

    private static final long serialVersionUID = 1L;

    public StringList() {
    }

    public StringList(Iterable<String> values) {
        for (String value : values) {
            add(value);
        }
    }
}
