/*
 * Adds mappings for header columns and target fields that are still unmapped. It reads the model's
 * current map list, removes the sources and targets already used from the candidate sets, asks
 * AutoMapper to match the rest by name, and adds the matches back to the model. It is called from
 * HeaderMappingsModel.autoMap while the model's lock is held, so the reads and the final add work
 * on the same state.
 */
package com.alrania.integration.client.ui.sfdc.bulkload.mapping;

import static org.alrania.lang.KongaStringUtils.removeStartAndEnd;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Set;

import org.alrania.integration.data.entity.transformation.AutoMapper;
import org.alrania.integration.data.entity.transformation.AutoMapper.Match;
import org.alrania.integration.salesforce.bulkload.Mapping;
import org.alrania.integration.salesforce.wsdl.SObjectSchema.Field;

final class BulkLoadAutoMapper {

    private final HeaderMappingsModel model;

    public BulkLoadAutoMapper(HeaderMappingsModel model) {
        this.model = model;
    }

    public void run() {
        List<Mapping> mapList = model.getMapList();
        // Both candidate sets leave out every column and field already used by an existing
        // mapping, so only unmapped ones are offered to AutoMapper.
        Set<String> availableSourceFields = getAvailableSourceFields(mapList);
        Set<Field> availableTargetFields = getAvailableTargetFields(mapList);
        List<Match<String, Field>> matches = new AutoMapper<String, Field>(new SourceNameFunction(), new TargetNameFunction())
                .findMatches(availableSourceFields, availableTargetFields);
        updateModel(matches);
    }

    private Set<String> getAvailableSourceFields(List<Mapping> mappingList) {
        Set<String> sourceFields = Sets.newHashSet(model.getSourceHeader());
        for (Mapping mapping : mappingList) {
            sourceFields.remove(mapping.source);
        }
        return sourceFields;
    }

    private Set<Field> getAvailableTargetFields(List<Mapping> mappingList) {
        // Starts from only the fields that the model's AutoMappableFieldFilter accepts for the
        // current bulk action, not from all object fields.
        Set<Field> targetFields = Sets.newHashSet(model.getAutoMappableTargetFields());
        for (Mapping mapping : mappingList) {
            targetFields.remove(mapping.target);
        }
        return targetFields;
    }

    private void updateModel(List<Match<String, Field>> matches) {
        List<Mapping> mappings = Lists.newArrayList();
        for (Match<String, Field> match : matches) {
            Mapping mapping = new Mapping(match.source, match.target);
            mappings.add(mapping);
        }

        // The model is updated only when at least one match was found.
        if (!mappings.isEmpty()) {
            model.addMappings(mappings);
        }
    }

    /**
     * Source names are passed through removeStartAndEnd with a double quote before comparison, so
     * quoted header columns can be compared with plain field names.
     */
    private static class SourceNameFunction implements Function<String,String> {

        @Override
        public String apply(String name) {
            return stripQuotes(name);
        }

        private static String stripQuotes(String name) {
            // a name shorter than two characters cannot be quoted at both ends
            if (name.length() < 2) {
                return name;
            }

            // Names of zero or one character are returned above unchanged.
            return removeStartAndEnd(name, "\"");
        }
    }

    private static class TargetNameFunction implements Function<Field,String> {

        @Override
        public String apply(Field field) {
            // Target fields are compared by their schema name.
            return field.getName();
        }
    }
}
