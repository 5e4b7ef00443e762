/*
 * Holds, for one entity type, an unmodifiable copy of the searchable properties in display order,
 * and tells whether the entity name is searched as well.
 */
package org.alrania.integration.client.entity.search;

import com.google.common.collect.ImmutableList;

import java.util.Arrays;
import java.util.List;

/**
 * The properties of one entity type that search and replace offers, in display order. The
 * entity name is offered before them.
 */
public class SearchAndReplaceMetaData {

    /**
     * For entity types with nothing to search.
     */
    public static final SearchAndReplaceMetaData EMPTY = new SearchAndReplaceMetaData();

    private final ImmutableList<SearchableProperty> properties;

    public SearchAndReplaceMetaData(SearchableProperty... properties) {
        // Arrays.asList only wraps the varargs array; the other constructor copies it with
        // ImmutableList.copyOf, so later changes to the array do not reach this list.
        this(Arrays.asList(properties));
    }

    public SearchAndReplaceMetaData(Iterable<? extends SearchableProperty> properties) {
        this.properties = ImmutableList.copyOf(properties);
    }

    public final List<SearchableProperty> getSearchableProperties() {
        return properties;
    }

    public final boolean hasProperties() {
        // False for EMPTY, which is built with no properties.
        return !properties.isEmpty();
    }

    /**
     * Whether the entity name is searched as well.
     */
    public boolean includeName() {
        // Returns true here, EMPTY included; a subclass can override this.
        return true;
    }
}
