/*
 * A FieldOwner that starts a relationship path, built from one SObjectSchema. Its name is the
 * schema name, and its own path is the empty root path. It lists the schema's child relationships
 * as Relationship values, and its display name comes from the display mode passed in.
 */
package com.alrania.integration.client.ui.sfdc.wizard.soql.relational;

import com.google.common.collect.ImmutableList;
import com.alrania.integration.salesforce.ui.NameDisplayMode;

import java.util.List;

import org.alrania.integration.salesforce.wsdl.SObjectSchema;
import org.alrania.util.name.NameSorter;

public final class RootObject extends FieldOwner {
    private final SObjectSchema schema;

    public RootObject(SObjectSchema schema) {
        // RelationshipPath.root() is the empty path, and RelationshipPath.append accepts only a
        // RootObject as a path's first element.
        super(schema.getName(), RelationshipPath.root(), schema);
        this.schema = schema;
    }

    @SuppressWarnings("unchecked")
    public ImmutableList<Relationship> getChildRelationships() {
        final ImmutableList.Builder<Relationship> results = ImmutableList.builder();
        // Children are sorted by NameSorter's natural ordering before conversion, so the returned
        // list keeps that order; the double cast through a raw List adapts the type sortedCopy
        // returns.
        for (SObjectSchema.Child child : (List<SObjectSchema.Child>) (List) NameSorter.naturalOrdering()
                .sortedCopy(schema.getChildren())) {
            results.add(new Relationship(child.getName(), child.getObjectType()));
        }
        return results.build();
    }

    @Override public String getDisplayName(NameDisplayMode nameDisplayMode) {
        return nameDisplayMode.getDisplayName(schema);
    }
}
