package org.alrania.integration.salesforce.bulkload;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.alrania.integration.salesforce.wsdl.RelatedObject;
import org.alrania.integration.salesforce.wsdl.SObjectSchema;
import org.alrania.lang.Objects;

/**
 * Header mappings are able to map source CSV file columns to target
 * fields for a target object. The headers must be specified in the
 * exact order that they appear in the source file. The target
 * fields are those that will be provided to the target Salesforce object.
 * These include all fields defined for the target object (as well
 * related objects that can be joined through a foreign key relationship).
 * <p>
 * The header mappings are defined as a list of source columns mapped to
 * target fields. The same string header value can map to only one target
 * field however the same target field may appear multiple times.
 * <p>
 * Header values that do not map to a target field are kept unmapped. Mapping
 * a header that is not present in the header list, or mapping to a field
 * that is not one of the target fields, is illegal.
 */
public final class HeaderMappings {

    /**
     * All fields available for the target including fields on related objects.
     */
    private final TargetFields targetFields;

    /**
     * CSV header to target field mappings, in header order. The same target
     * field may appear multiple times. All mapping headers must appear in the
     * list of all headers, however the reverse is not necessary and unmapped
     * headers are held in this map with a {@code null} target.
     */
    private final LinkedHashMap<String, SObjectSchema.Field> mappings;

    @VisibleForTesting
    static HeaderMappings emptyForObject(SObjectSchema schema, List<String> header) {
        // The target fields are only the schema's own fields, with no related objects, and every
        // header starts unmapped.
        final TargetFields targetFields = TargetFields.withNoRelatedObjects(schema);
        // The header list is copied before it is passed on.
        return new HeaderMappings(Lists.newArrayList(header), targetFields);
    }

    public HeaderMappings(List<String> headers, TargetFields targetFields) {
        this.targetFields = targetFields;

        this.mappings = Maps.newLinkedHashMap();
        for (String header : headers) {
            // Every header starts with a null target, meaning unmapped, in file order. A repeated
            // header string is kept once, at its first position.
            mappings.put(header, null);
        }
    }

    public HeaderMappings(List<String> headers,
                          TargetFields targetFields,
                          List<Mapping> mapList) {
        // The headers must be entered first: validateMapping checks each source against the keys
        // of this map.
        this(headers, targetFields);

        for (Mapping mapping : mapList) {
            validateMapping(mapping);
            // Putting to an existing key keeps its position, so the map stays in header order. A
            // later mapping for the same source replaces an earlier one.
            mappings.put(mapping.source, mapping.target);
        }
    }

    /**
     * Verifies that the mapping is valid by checking that
     * 1) The source header exists in the header list
     * 2) The target field exists in the target fields
     *
     * @param mapping the mapping
     * @throws IllegalArgumentException if mapping is not valid
     */
    private void validateMapping(Mapping mapping) {
        if (! mappings.containsKey(mapping.source)) {
            throw new IllegalArgumentException(
                    "Unknown source header in mapList: " + mapping.source);
        }
        // The Mapping constructor rejects a null target, so the name lookup in contains is safe
        // here.
        validateKnownField(mapping.target);
    }

    private void validateKnownField(SObjectSchema.Field field) {
        // Membership is by field name only, so a different Field object with a known name passes.
        if (! targetFields.contains(field)) {
            throw new IllegalArgumentException(
                    "Unknown field in mapList: " + field.getName());
        }
    }

    /**
     * The version using the column indices and target fields separately.
     * Elements beyond the length of the shorter list are ignored. Each
     * index refers to the header value of a source column.
     *
     * @param headers CSV header
     * @param targetFields all available target fields
     * @param mappedHeaderIndices header indices whose columns are to be mapped
     * @param mappedTargetFields target fields that those columns map to
     */
    public HeaderMappings(List<String> headers,
                          TargetFields targetFields,
                          List<Integer> mappedHeaderIndices,
                          List<SObjectSchema.Field> mappedTargetFields) {
        this(headers, targetFields);

        Iterator<Integer> indices = mappedHeaderIndices.iterator();
        Iterator<SObjectSchema.Field> targets = mappedTargetFields.iterator();
        while(indices.hasNext() && targets.hasNext()) {
            // An index outside the header list throws IndexOutOfBoundsException from List.get.
            String header = headers.get(indices.next());
            if (! mappings.containsKey(header)) {
                throw new IllegalArgumentException();
            }
            SObjectSchema.Field target = targets.next();
            // A null element in mappedTargetFields throws NullPointerException here, because
            // contains calls getName on it.
            validateKnownField(target);
            mappings.put(header, target);
        }
    }

    private HeaderMappings(TargetFields targetFields,
                           LinkedHashMap<String, SObjectSchema.Field> mappings) {
        // Keeps the given map without copying it, so callers must pass a freshly built map.
        this.targetFields = targetFields;
        this.mappings = mappings;
    }

    /**
     * Retrieves a list of all CSV source headers
     *
     * @return CSV header
     */
    public List<String> getSourceHeader() {
        // Returns a copy, so changing it does not touch the mappings.
        return Lists.newArrayList(mappings.keySet());
    }

    /**
     * Retrieves a list of all indices corresponding to the columns of interest.
     * A column is "of interest" if it is mapped to a target field.
     *
     * @return list of column indices
     */
    public List<Integer> getSourceColumnIndices() {
        // Positions count all headers, mapped or not. For example, headers [A, B, C] with only B
        // and C mapped give [1, 2].
        List<Integer> indices = Lists.newArrayList();
        int idx = 0;
        for(Map.Entry<String, SObjectSchema.Field> entry : mappings.entrySet()) {
            if (entry.getValue() != null) {
                indices.add(idx);
            }
            idx++;
        }
        return indices;
    }

    public TargetFields getTargetFields() {
        return targetFields;
    }

    public ImmutableCollection<SObjectSchema.Field> getObjectFields() {
        return targetFields.getObjectFields();
    }

    public ImmutableSet<RelatedObject> getRelatedObjects() {
        return targetFields.getRelatedObjects();
    }

    /**
     * Retrieves a list of all target fields that are mapped to columns.
     * The returned list is a subset of all fields (those available on
     * the main object and related objects).
     *
     * @return all mapped target fields
     */
    public List<SObjectSchema.Field> getMappedTargetFields() {
        // Returned in header order; a field mapped from several headers appears once per header.
        List<SObjectSchema.Field> targets = Lists.newArrayList();

        for (SObjectSchema.Field field : mappings.values()) {
            if (field != null) {
                targets.add(field);
            }
        }

        return targets;
    }

    /**
     * Gets the mappings as a list of Mapping objects of all mapped fields.
     *
     * @return mapped fields as a list
     */
    public List<Mapping> getMapList() {
        List<Mapping> mapList = Lists.newArrayList();

        for (Map.Entry<String, SObjectSchema.Field> mapping : mappings.entrySet()) {
            if (mapping.getValue() != null) {
                mapList.add(new Mapping(mapping.getKey(), mapping.getValue()));
            }
        }

        return mapList;
    }

    /**
     * Returns new field mappings with the same headers and target fields as
     * this {@code HeaderMappings}, where only the mappings given by the
     * {@code mapList} are mapped.
     *
     * @param mapList the new field mappings
     * @return new, updated field mappings
     */
    public HeaderMappings updateMappings(List<Mapping> mapList) {
        // Starts from the same headers, all unmapped, so mappings not in mapList are dropped; this
        // instance is unchanged.
        LinkedHashMap<String, SObjectSchema.Field> newMappings = Maps.newLinkedHashMap();

        for (String header : mappings.keySet()) {
            newMappings.put(header, null);
        }

        for (Mapping mapping : mapList) {
            // Checked against this instance's headers, which are the same headers the new map
            // holds.
            validateMapping(mapping);
            newMappings.put(mapping.source, mapping.target);
        }

        return new HeaderMappings(targetFields, newMappings);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(targetFields, mappings);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof HeaderMappings) {
            HeaderMappings mappings = (HeaderMappings) o;
            return Objects.equal(targetFields, mappings.targetFields)
                    && Objects.equal(this.mappings, mappings.mappings);
        }
        return false;
    }
}
