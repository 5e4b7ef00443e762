/*
 * Builds mappings from the outer query's own field names only, and does not consult subqueries.
 * The list holds one generator mapping, then one mapping per field, all from a
 * FlatQueryMappingFactory over the query's object.
 */
package org.alrania.integration.data.entity.sfquery;

import com.google.common.collect.Lists;

import java.util.List;

import org.alrania.integration.salesforce.parser.ParsedQuery;
import org.alrania.integration.structure.mapping.Mapping;

public final class FlatTextAutoMapper extends TextAutoMapper {

    public FlatTextAutoMapper(ParsedQuery parsed) {
        super(parsed);
    }

    @Override
    protected List<Mapping> createAutoMappings() {
        ParsedQuery parsed = getParsedQuery();
        List<Mapping> mappings = Lists.newArrayList();
        // A new path helper and factory are built on each call, so nothing is kept between calls.
        QueryResponseFieldPath sourcePaths = new QueryResponseFieldPath(parsed.getObjectName());
        FlatQueryMappingFactory auto = new FlatQueryMappingFactory(sourcePaths);
        mappings.add(auto.getGeneratorMapping());
        for (String field : parsed.getFieldNames()) {
            mappings.add(auto.getMapping(field));
        }
        return mappings;
    }
}
