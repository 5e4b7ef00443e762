/*
 * Holds the fields of one parsed query, each wrapped in a FieldWrapper and kept in query order,
 * and compares such lists by simple field name ignoring case. inThisButNotInThat gives the fields
 * only this list has, as a set. inThisAndInThat pairs each field of this list with its match in
 * the other list, found through a case-insensitive map keyed by simple name.
 */
package com.alrania.integration.client.ui.sfdc.query.page;

import com.google.common.base.Objects;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.alrania.integration.salesforce.parser.ParsedQuery;

/**
 * Represents the list of fields in a SOQL query (not child queries, just the
 * current one).
 */
final class FieldList implements Iterable<FieldWrapper> {
    private final ImmutableList<FieldWrapper> fields;

    public FieldList(ParsedQuery query) {
        ImmutableList.Builder<FieldWrapper> builder = ImmutableList.builder();

        for (String fieldName : query.getFieldNames()) {
            builder.add(new FieldWrapper(query, fieldName));
        }

        fields = builder.build();
    }

    @Override
    public Iterator<FieldWrapper> iterator() {
        return fields.iterator();
    }

    public boolean isEmpty() {
        return fields.isEmpty();
    }

    /**
     * Field names are compared <em>normalized</em>, i.e. without their object
     * qualifier and ignoring case.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        // ImmutableList equality is ordered, so the same fields in a different order make two
        // lists unequal.
        return obj instanceof FieldList
            && fields.equals(((FieldList) obj).fields);
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this).add("fields", fields).toString();
    }

    @Override
    public int hashCode() {
        return fields.hashCode();
    }

    /**
     * Does not return duplicates
     */
    public ImmutableSet<FieldWrapper>
    inThisButNotInThat(FieldList fieldsToCompareWith) {

        Set<FieldWrapper> thisSet = asSet();
        // Removal uses FieldWrapper equality: if this list is Name, Id and the other is NAME, only
        // Id is left.
        thisSet.removeAll(fieldsToCompareWith.asSet());

        return ImmutableSet.copyOf(thisSet);
    }

    private Set<FieldWrapper> asSet() {
        return Sets.newHashSet(fields);
    }

    /**
     * Result is a map of this (key) to that (value) fields
     */
    public ImmutableMap<FieldWrapper, FieldWrapper>
    inThisAndInThat(FieldList fieldsToCompareWith) {

        ImmutableMap.Builder<FieldWrapper, FieldWrapper> builder =
            ImmutableMap.builder()
        ;
        Map<String, FieldWrapper> mapOfFieldsToCompareWith =
            fieldsToCompareWith.asMap()
        ;

        for (FieldWrapper field : fields) {
            FieldWrapper fieldToCompareWith =
                mapOfFieldsToCompareWith.get(field.getSimpleSfdcFieldName());

            if (fieldToCompareWith != null) {
                // ImmutableMap.Builder rejects duplicate keys when it builds, so if two fields of
                // this list share a simple name and both match, build throws.
                builder.put(field, fieldToCompareWith);
            }
        }

        return builder.build();
    }

    private Map<String, FieldWrapper> asMap() {
        Map<String, FieldWrapper> map =
            Maps.newTreeMap(String.CASE_INSENSITIVE_ORDER)
        ;

        for (FieldWrapper field : fields) {
            // When two fields share a simple name ignoring case, the later put replaces the
            // earlier one, and that later field is the one paired.
            map.put(field.getSimpleSfdcFieldName(), field);
        }

        return map;
    }
}
