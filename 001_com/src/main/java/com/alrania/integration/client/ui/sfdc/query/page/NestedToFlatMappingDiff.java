package com.alrania.integration.client.ui.sfdc.query.page;

import java.util.List;

import org.alrania.integration.structure.mapping.Mapping;

/**
 * Diffs mappings, only handling the base case where the old query is nested and
 * the new query is flat.
 */
final class NestedToFlatMappingDiff implements FieldListChange.MappingDiff {
    private final QueryStructure oldQuery;
    private final QueryStructure newQuery;

    /**
     * Pre-requisite: old query is nested, new query is flat
     */
    public NestedToFlatMappingDiff(
        QueryStructure oldQuery, QueryStructure newQuery) {

        // Checked only when assertions are enabled.
        assert oldQuery.isNested() && newQuery.isFlat();

        this.oldQuery = oldQuery;
        this.newQuery = newQuery;
    }

    @Override
    public List<Mapping> apply(List<Mapping> mappings) {
        processChildObjects();
        return processRootObject(mappings);
    }

    private void processChildObjects() {
    }

    /**
     * This root-level diff of the old and new queries is the whole result.
     */
    private List<Mapping> processRootObject(List<Mapping> mappings) {
        return new ObjectLevelMappingDiff(oldQuery, newQuery).apply(mappings);
    }
}
