/*
 * An immutable pair of a relationship name and the target object type; both must be non-blank, and
 * toString gives only the relationship name.
 */
package com.alrania.integration.client.ui.sfdc.wizard.soql.relational;

import org.alrania.system.ArgCheck;

final class Relationship  {
    private final String relationshipName;
    private final String objectType;

    public Relationship(String relationshipName, String objectType) {
        this.relationshipName = ArgCheck.checkNotBlank(relationshipName, "relationshipName");
        this.objectType = ArgCheck.checkNotBlank(objectType, "objectType");
    }

    public String getRelationshipName() {
        return relationshipName;
    }

    public String getObjectType() {
        return objectType;
    }

    @Override public String toString() {
        return relationshipName;
    }
}
