/*
 * A search type that matches an entity on the property values that a per-entity collector returns.
 * The collector is found through the lookup given at construction, and the project is ignored.
 */
package org.alrania.integration.client.ui.entity.search;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Predicates.notNull;
import static com.google.common.collect.Lists.newArrayList;

import com.google.common.collect.Iterables;

import java.util.Collection;
import java.util.List;

import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.project.IntegrationProject;

public final class PropertySearchType extends AbstractSearchType {


    private final SearchValuesCollectorLookup collectors;


    public PropertySearchType(SearchValuesCollectorLookup collectors) {
        super(  /* name */  "Properties" ); // TODO: Non-hardcoded string
        this.collectors = checkNotNull(collectors, "collectors");
    }


    public Iterable<String> getStringsToSearch(IntegrationEntity entity) {

        List<String> strings = newArrayList();

        // The lookup may return no collector, and then no strings are returned, so the entity
        // cannot match.
        SearchValuesCollector valuesCollector = collectors.getSearchValuesCollector(entity);

        if (valuesCollector != null) {
            Collection<String> propertyValues = valuesCollector.getValues(entity);
            strings.addAll(propertyValues);
        }

        // Null values are dropped, so SearchJob can pass each string to the matcher without a null
        // check. The result is a lazy filtered view over the list.
        return Iterables.filter(strings, notNull());
    }


    public void setProject(IntegrationProject project) {

        // not used
    }

}
