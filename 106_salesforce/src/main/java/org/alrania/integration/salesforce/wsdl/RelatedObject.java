/*
 * Value describing a reference from one SObject to another: the relationship name, the referencing
 * field, the target object name and the target's external-ID fields. Each external-ID field name
 * is prefixed with the relationship name and a dot unless it already has that prefix. Equality and
 * hash code use all four values, and byRelationshipName gives a comparator on the relationship
 * name alone.
 */
package org.alrania.integration.salesforce.wsdl;

import com.google.common.base.Objects;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableList.Builder;

import java.util.Comparator;

import org.alrania.integration.salesforce.wsdl.SObjectSchema.Field;
import org.alrania.system.ArgCheck;

public final class RelatedObject {

	public static final Comparator<RelatedObject> byRelationshipName() {
		return new RelatedObjectsByRelationshipName();
	}

	private final String relationshipName;
	private final String fieldName;
	private final String objectName;
	private final ImmutableList<Field> externalIds;

	public RelatedObject(String relationshipName, String fieldName, String objectName, Iterable<Field> externalIds) {
		// Each name must be non-blank.
		this.relationshipName = ArgCheck.checkNotBlank(relationshipName);
		this.fieldName = ArgCheck.checkNotBlank(fieldName);
		this.objectName = ArgCheck.checkNotBlank(objectName);
		this.externalIds = qualifyFieldNamesIfNeeded(relationshipName, externalIds);
	}

	/**
	 * Example: for relationship "Owner", a field "ExtId__c" is replaced by a DefaultSObjectField
	 * named "Owner.ExtId__c", while a field already named "Owner.ExtId__c" is kept as is. The list
	 * keeps the input order.
	 */
	private static ImmutableList<Field> qualifyFieldNamesIfNeeded(String relationshipName,
				Iterable<Field> externalIds) {
		Builder<Field> builder = ImmutableList.builder();
		for (Field field : externalIds) {
			if (RelatedObjectExternalIdFieldName.isQualifiedWith(relationshipName, field)) {
				builder.add(field);
			} else {
				String qualiftedName = RelatedObjectExternalIdFieldName.quaulifyName(relationshipName, field);
				builder.add(new DefaultSObjectField(field, qualiftedName));
			}
		}
		return builder.build();
	}

	public String getRelationshipName() {
		return relationshipName;
	}

	public String getFieldName() {
		return fieldName;
	}

	public String getObjectName() {
		return objectName;
	}

	public ImmutableList<Field> getExternalIds() {
		return externalIds;
	}

	@Override
	public String toString() {
		return Objects.toStringHelper(this)
				.add("Relationship", relationshipName)
				.add("Field", fieldName)
				.add("Object", objectName)
				.add("Ext. IDs", externalIds)
				.toString();
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(Objects.hashCode(relationshipName, fieldName, objectName, externalIds));
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		// Field order in the external-ID list matters, because ImmutableList equality compares
		// elements by position.
		if (obj instanceof RelatedObject) {
			RelatedObject other = (RelatedObject) obj;
			return relationshipName.equals(other.relationshipName)
						&& fieldName.equals(other.fieldName)
						&& objectName.equals(other.objectName)
						&& externalIds.equals(other.externalIds);
		}
		return false;
	}

}
