/*
 * Carries mappings across a query change where both the old and the new query are nested.
 * Root-level mappings are kept through ObjectLevelMappingDiff. Each subquery that only the new
 * query has gets fresh text-target mappings. Each subquery present in both queries is diffed
 * again. apply stores the input list and resets the result list, and the helper steps then read
 * and extend them in this order.
 */
package com.alrania.integration.client.ui.sfdc.query.page;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.alrania.integration.structure.mapping.Mapping;

/**
 * Diffs mappings, only handling the base case where both queries are nested.
 */
final class NestedToNestedMappingDiff implements FieldListChange.MappingDiff {
    private final QueryStructure oldQuery;
    private final QueryStructure newQuery;
    private List<Mapping> oldMappings;
    private List<Mapping> resultingMappings;

    /**
     * Pre-requisite: both queries are nested
     */
    public NestedToNestedMappingDiff(
        QueryStructure oldQuery, QueryStructure newQuery) {

        assert oldQuery.isNested() && newQuery.isNested();

        this.oldQuery = oldQuery;
        this.newQuery = newQuery;
    }

    @Override
    public List<Mapping> apply(List<Mapping> oldMappings) {
        this.oldMappings = oldMappings;
        resultingMappings = Lists.newArrayList();

        processRootObject();
        processChildObjects();

        return resultingMappings;
    }

    private void processRootObject() {
        List<Mapping> good = new ObjectLevelMappingDiff(oldQuery, newQuery)
            .apply(oldMappings);

        resultingMappings.addAll(good);
    }

    private void processChildObjects() {
        addMappingsForNewChildObjects();
        removeMappingsForRemovedChildObjects();
        updateMappingsForRemainingChildObjects();
    }

    private void addMappingsForNewChildObjects() {
        Set<QueryStructure> subQueries = newQuery.subQueriesInThisButNotInThat(oldQuery);

        for (QueryStructure subQuery : subQueries) {
            // New subqueries have no earlier mappings to carry over, so they start from their
            // default text-target mappings.
            List<Mapping> mappingsForThisSubQuery = subQuery.getMappingsForTextTarget();
            resultingMappings.addAll(mappingsForThisSubQuery);
        }
    }

    private void removeMappingsForRemovedChildObjects() {
    }

    private void updateMappingsForRemainingChildObjects() {
        Set<Map.Entry<QueryStructure, QueryStructure>> mappingsToEdit =
            newQuery.subQueriesInThisAndInThat(oldQuery).entrySet()
        ;

        for (Map.Entry<QueryStructure, QueryStructure> edit : mappingsToEdit) {
            // The map is keyed by the new subquery with the old one as its value, so the pair is
            // swapped here to pass old then new. Each pair is diffed against the whole old mapping
            // list.
            ObjectLevelMappingDiff diff = new ObjectLevelMappingDiff(edit.getValue(), edit.getKey());
            resultingMappings.addAll(diff.apply(oldMappings));
        }
    }
}
