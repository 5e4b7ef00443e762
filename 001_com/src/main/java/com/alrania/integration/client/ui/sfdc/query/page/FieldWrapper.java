/*
 * Wraps one query field name together with its object name and the name with the object qualifier
 * removed, so that fields can be matched in sets and maps by that simple name.
 */
package com.alrania.integration.client.ui.sfdc.query.page;

import org.alrania.integration.data.entity.sfquery.FlatQueryMappingFactory;
import org.alrania.integration.salesforce.parser.ParsedQuery;
import org.alrania.integration.structure.mapping.Mapping;

/**
 * Defines {@link #hashCode()}/{@link #equals(Object)} on the simple form of
 * the field name (without the object qualifier), compared ignoring case.
 */
final class FieldWrapper {
    private final String objectName;
    private final String originalSfdcFieldName;
    private final String simpleSfdcFieldName;

    public FieldWrapper(ParsedQuery query, String fieldName) {
        this(query.getObjectName(), fieldName);

    }

    public FieldWrapper(String objectName, String originalSfdcFieldName) {
        this.objectName = objectName;
        this.originalSfdcFieldName = originalSfdcFieldName;
        this.simpleSfdcFieldName = ParsedQuery.getFieldNameWithoutObjectQualifier(
            objectName, originalSfdcFieldName
        );
    }

    @Override
    public int hashCode() {
        // Lower-casing here keeps the hash consistent with the case-ignoring equals.
        return simpleSfdcFieldName.toLowerCase().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        // Only the simple name counts, so two wrappers with different object names or qualified
        // forms are equal when their simple names match ignoring case.
        return obj == this
            || simpleSfdcFieldName
                .equalsIgnoreCase(((FieldWrapper) obj).simpleSfdcFieldName)
        ;
    }

    public String getName() {
        return originalSfdcFieldName;
    }

    String getSimpleSfdcFieldName() {
        return simpleSfdcFieldName;
    }

    public Mapping getMappingToFlatTarget() {
        // The mapping is built from the original, possibly qualified, name rather than the simple
        // one.
        return new FlatQueryMappingFactory(objectName)
            .getMapping(originalSfdcFieldName);
    }

    @Override
    public String toString() {
        return originalSfdcFieldName;
    }
}
