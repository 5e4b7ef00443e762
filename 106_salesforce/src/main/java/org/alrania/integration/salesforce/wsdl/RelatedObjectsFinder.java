/*
 * Lists the relationships of a schema whose target can be identified through its external IDs. A
 * field qualifies only when it is createable or updateable, has a relationship name and references
 * exactly one object type. That type must also resolve through the lookup and have at least one
 * external-ID field. The result follows the schema's field order.
 */
package org.alrania.integration.salesforce.wsdl;

import com.google.common.base.Function;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;

import java.util.List;

import org.alrania.integration.salesforce.wsdl.SObjectSchema.Field;

public final class RelatedObjectsFinder {

	public static List<RelatedObject> find(SObjectSchema schema, Function<String, SObjectSchema> schemaLookup) {

		List<RelatedObject> result = Lists.newArrayList();

		for (Field field : schema.getFields()) {

			if (!field.isCreateable() && !field.isUpdateable()) {
				continue;
			}

			String relationshipName = field.getRelationshipName();

			if (Strings.isNullOrEmpty(relationshipName)) {
				continue;
			}

			List<String> referenceTo = field.getReferenceTo();

			// References that name several possible object types, or none, are skipped.
			if (referenceTo.size() != 1) {
				continue;
			}

			String relatedObjectName = referenceTo.get(0);
			// A null result from the lookup, such as from an ObjectSchemaLookup after a failure,
			// skips this field instead of failing the whole search.
			SObjectSchema relatedObject = schemaLookup.apply(relatedObjectName);

			if (relatedObject == null) {
				continue;
			}

			List<Field> externalIds = Lists.newArrayList();

			for (Field relatedField : relatedObject.getFields()) {
				if (relatedField.isExternalId()) {
					externalIds.add(relatedField);
				}
			}

			if (externalIds.isEmpty()) {
				continue;
			}

			result.add(new RelatedObject(relationshipName, field.getName(), relatedObjectName, externalIds));

		}

		return result;

	}

	private RelatedObjectsFinder() {
	}

}
