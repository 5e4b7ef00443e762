/*
 * Builds auto mappings for a query together with its subqueries. The root object's generator
 * mapping and field mappings come first, then each subquery's own generator mapping and field
 * mappings in the order getSubQueries returns them. Each group is made by the factory that
 * RelationshipQueryMappingFactories supplies for that object.
 */
package org.alrania.integration.data.entity.sfquery;

import com.google.common.collect.Lists;

import java.util.List;

import org.alrania.integration.salesforce.parser.ParsedQuery;
import org.alrania.integration.structure.mapping.Mapping;

public final class ComplexTextAutoMapper extends TextAutoMapper {

    private final RelationshipQueryMappingFactories auto;

    public ComplexTextAutoMapper(ParsedQuery parsed) {
        super(parsed);
        this.auto = new RelationshipQueryMappingFactories(parsed.getObjectName());
    }

    @Override
    protected List<Mapping> createAutoMappings() {
        // getRootObjectMappings returns a new list each time, so appending the child mappings to
        // it changes nothing shared.
        List<Mapping> mappings = getRootObjectMappings();
        mappings.addAll(getAllChildObjectMappings());
        return mappings;
    }

    public List<Mapping> getRootObjectMappings() {
        ParsedQuery parsed = getParsedQuery();
        List<Mapping> mappings = Lists.newArrayList();
        addMappings(parsed, auto.forRootObject(), mappings);
        return mappings;
    }

    /**
     * The generator mapping goes in before the field mappings, so a query with no field names
     * still contributes its generator mapping.
     */
    private void addMappings(ParsedQuery parsed, AutoMappingFactory autoFactory, List<Mapping> mappings) {
        mappings.add(autoFactory.getGeneratorMapping());
        for (String field : parsed.getFieldNames()) {
            mappings.add(autoFactory.getMapping(field));
        }
    }

    public List<Mapping> getAllChildObjectMappings() {
        ParsedQuery parsed = getParsedQuery();
        List<Mapping> mappings = Lists.newArrayList();
        for (ParsedQuery subQuery : parsed.getSubQueries()) {
            mappings.addAll(getChildObjectMappings(subQuery));
        }
        return mappings;
    }

    /**
     * The factory is chosen by the child query's object name, so this also serves callers that
     * need mappings for a single subquery.
     */
    public List<Mapping> getChildObjectMappings(ParsedQuery childQuery) {
        List<Mapping> mappings = Lists.newArrayList();
        addMappings(childQuery, auto.forChildObject(childQuery.getObjectName()), mappings);
        return mappings;
    }
}
