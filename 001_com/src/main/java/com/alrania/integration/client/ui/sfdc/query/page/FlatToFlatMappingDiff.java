package com.alrania.integration.client.ui.sfdc.query.page;

import java.util.List;

import org.alrania.integration.structure.mapping.Mapping;

/**
 * Diffs mappings, only handling the base case where both queries are flat.
 */
final class FlatToFlatMappingDiff implements FieldListChange.MappingDiff {
    private final QueryStructure oldQuery;
    private final QueryStructure newQuery;

    /**
     * Pre-requisite: both queries are flat
     */
    public FlatToFlatMappingDiff(
        QueryStructure oldQuery, QueryStructure newQuery) {

        // Checked only when assertions are enabled.
        assert oldQuery.isFlat() && newQuery.isFlat();

        this.oldQuery = oldQuery;
        this.newQuery = newQuery;
    }

    @Override
    public List<Mapping> apply(List<Mapping> mappings) {
        // With both queries flat, only the root object's mappings need diffing.
        return new ObjectLevelMappingDiff(oldQuery, newQuery).apply(mappings);
    }
}
