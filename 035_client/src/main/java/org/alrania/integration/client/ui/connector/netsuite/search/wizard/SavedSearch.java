/*
 * Value type for one saved search entry. Equality and hash use both id and name, and nulls are
 * tolerated through Guava's Objects. toString returns only the name, so a list or combo box shows
 * the name.
 */
package org.alrania.integration.client.ui.connector.netsuite.search.wizard;

import com.google.common.base.Objects;

/**
 * A saved search of a NetSuite object: its id, and the name the dropdown shows.
 */
final class SavedSearch {

    private final String id;
    private final String name;

    SavedSearch(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof SavedSearch)) {
            return false;
        }
        SavedSearch other = (SavedSearch) obj;
        // Two entries with the same id but different names are not equal.
        return Objects.equal(id, other.id) && Objects.equal(name, other.name);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id, name);
    }

    @Override
    public String toString() {
        return name;
    }
}
