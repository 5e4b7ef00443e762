/*
 * Builds and inspects names of the form relationship + "." + field name. Any name that contains a
 * dot counts as a relationship field. displayName returns the text after the last dot, so
 * "Owner.ExtId__c" gives "ExtId__c"; a name without a dot gives an empty string.
 */
package org.alrania.integration.salesforce.wsdl;

import org.apache.commons.lang.StringUtils;
import org.alrania.integration.salesforce.wsdl.SObjectSchema.Field;

public final class RelatedObjectExternalIdFieldName {

	public static final String SEPARATOR = ".";

	public static String quaulifyName(String relationshipName, Field field) {
		return relationshipName + SEPARATOR + field.getName();
	}

	public static boolean isQualifiedWith(String relationshipName, Field field) {
		// The prefix includes the dot, so "OwnerX.Id" is not qualified with "Owner".
		return field.getName().startsWith(relationshipName + SEPARATOR);
	}

	public static boolean isRelationshipField(Field field) {
		return field.getName().contains(SEPARATOR);
	}

	public static String displayName(Field field) {
		return StringUtils.substringAfterLast(field.getName(), SEPARATOR);
	}

	private RelatedObjectExternalIdFieldName() {
	}

}
