package com.alrania.integration.client.ui.sfdc.query.page;

import com.google.common.collect.Lists;

import java.util.List;

import org.alrania.integration.structure.mapping.Mapping;

/**
 * Diffs mappings, only handling the base case where the old query is flat and
 * the new query is nested.
 */
final class FlatToNestedMappingDiff implements FieldListChange.MappingDiff {
    private final QueryStructure oldQuery;
    private final QueryStructure newQuery;
    /**
     * Rebuilt on every apply call.
     */
    private List<Mapping> resultingMappings;

    /**
     * Pre-requisite: old query is flat, new query is nested
     */
    public FlatToNestedMappingDiff(
        QueryStructure oldQuery, QueryStructure newQuery) {

        assert oldQuery.isFlat() && newQuery.isNested();

        this.oldQuery = oldQuery;
        this.newQuery = newQuery;
    }

    @Override
    public List<Mapping> apply(List<Mapping> mappings) {
        resultingMappings = Lists.newArrayList();

        // Root mappings come first, then mappings for each child object of the new query. The old
        // flat query had no children to diff.
        processRootObject(mappings);
        processChildObjects();

        return resultingMappings;
    }

    private void processRootObject(List<Mapping> mappings) {
        List<Mapping> good = new ObjectLevelMappingDiff(oldQuery, newQuery)
            .apply(mappings);

        resultingMappings.addAll(good);
    }

    /**
     * Adds the new query's child object mappings to the complex text target.
     */
    private void processChildObjects() {
        // Built from the new query alone. None of the passed-in mappings are used here.
        List<Mapping> good = newQuery.getChildObjectMappingsToComplexTextTarget();
        resultingMappings.addAll(good);
    }
}
