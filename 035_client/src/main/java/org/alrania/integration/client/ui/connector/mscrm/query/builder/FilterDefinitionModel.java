/*
 * Mutable, property-backed filter state for one query level, holding an operator and an ordered
 * list of entries. getFilter snapshots the current state into an immutable Filter, while
 * setFilter, or setFilterOperator with setEntries, replaces it; the parser uses the latter when it
 * closes the outermost filter element.
 */
package org.alrania.integration.client.ui.connector.mscrm.query.builder;

import java.util.List;

import org.alrania.integration.mscrm.metadata.MSCrmObject;
import org.alrania.util.AbstractPropertyBasedModel;
import org.alrania.util.ListProperty;
import org.alrania.util.Property;
import org.alrania.xml.XmlStringBuilder;

/**
 * This class models a filter criteria. It can be thought of as a filter expression.
 * It is a different type than {@link Filter}, as that model is immutable but this one
 * is mutable.
 */
final class FilterDefinitionModel extends AbstractPropertyBasedModel {

    public static final String OPERATOR = "filterOperator";
    public static final String ENTRIES = "entries";

    private final MSCrmObject object;
    /**
     * Defaults to AND, so a fresh model writes an and filter once entries exist.
     */
    private final Property<FilterOperator> operator = newProperty(OPERATOR, FilterOperator.AND);
    private final ListProperty<FilterEntry> entries = newListProperty(ENTRIES);

    public FilterDefinitionModel(MSCrmObject object) {
        this.object = object;
        // Forbids null, so getFilter never hands null to Filter.builder, which would throw.
        operator.setAllowsNull(false);
    }

    /**
     * Takes the source's operator and entries through setSilently rather than set.
     */
    FilterDefinitionModel(FilterDefinitionModel that) {
        this.object = that.object;
        this.operator.setSilently(that.operator.get());
        this.entries.setSilently(that.entries.get());
    }

    public MSCrmObject getObject() {
        return object;
    }

    public void setFilterOperator(FilterOperator operator) {
        this.operator.set(operator);
    }

    public void addEntry(FilterEntry entry) {
        this.entries.add(entry);
    }

    public void setEntries(List<FilterEntry> entries) {
        this.entries.set(entries);
    }

    public void removeEntries(List<? extends FilterEntry> entries) {
        this.entries.removeAll(entries);
    }

    public void replaceEntry(FilterEntry oldEntry, FilterEntry newEntry) {
        // Matches by identity, not equals, so exactly the passed instance is swapped even if an
        // equal entry appears earlier.
        this.entries.identityReplace(oldEntry, newEntry);
    }

    public Filter getFilter() {
        return Filter.builder(operator.get()).addEntries(entries.get()).build();
    }

    public void setFilter(Filter filter) {
        this.operator.set(filter.getOperator());
        this.entries.set(filter.getEntries());
    }

    /**
     * Writes nothing when the list is empty, since Filter skips empty filters.
     */
    public void appendToXml(XmlStringBuilder xml) {
        getFilter().appendToXml(xml);
    }
}
