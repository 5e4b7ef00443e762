/*
 * Converts schemas received from the web service into the application's SObjectSchema model. The
 * batch entry point reads the two field-type enum tables once and passes them down, so each
 * field's int type codes can be turned into enum constants by array index. Each schema is built in
 * a fixed order: a name, then a label that falls back to the name, then the plural label and
 * boolean attributes, and then its fields, parents and children. Any of the field, parent, child
 * or picklist arrays may be null, and that part is then skipped.
 */
package org.alrania.integration.server.implementation.webservice.sfdc.impl;

import com.google.common.base.Strings;
import com.google.common.collect.Lists;

import java.util.List;

import org.alrania.integration.salesforce.wsdl.DefaultSObjectChild;
import org.alrania.integration.salesforce.wsdl.DefaultSObjectField;
import org.alrania.integration.salesforce.wsdl.DefaultSObjectParent;
import org.alrania.integration.salesforce.wsdl.DefaultSObjectSchema;
import org.alrania.integration.salesforce.wsdl.Picklist;
import org.alrania.integration.salesforce.wsdl.PicklistEntry;
import org.alrania.integration.salesforce.wsdl.SObjectSchema;
import org.alrania.integration.server.implementation.webservice.sfdc.client.WsPicklistEntry;
import org.alrania.integration.server.implementation.webservice.sfdc.client.WsSObjectChild;
import org.alrania.integration.server.implementation.webservice.sfdc.client.WsSObjectField;
import org.alrania.integration.server.implementation.webservice.sfdc.client.WsSObjectParent;
import org.alrania.integration.server.implementation.webservice.sfdc.client.WsSObjectSchema;

/**
 * Deserializes {@link WsSObjectSchema} objects into corresponding
 * {@link SObjectSchema} objects.
 */
final class SchemaDeserializer {

	/**
	 * Deserializes a set of {@link WsSObjectSchema} objects to
	 * {@link SObjectSchema} objects.
	 * <p>
	 * Note: the given <code>WsSObjectSchema</code> objects are cleared from the
	 * array as the deserialization completes.
	 *
	 * @param schemas the <code>WsSObjectSchema</code> objects to deserialize
	 * @return the deserialized <code>SObjectSchema</code> objects
	 */
	public static List<SObjectSchema> deserialize(final WsSObjectSchema[] schemas) {
		// Enum values() returns a new array on every call, so the tables are built once here and
		// shared by all schemas in the batch, not once per schema.
		final SObjectSchema.Field.Type[] fieldTypes = SObjectSchema.Field.Type.values();
		final SObjectSchema.Field.SoapType[] soapTypes = SObjectSchema.Field.SoapType.values();
		final List<SObjectSchema> sObjects = Lists.newArrayListWithExpectedSize(schemas.length);

		// Each slot is nulled right after its schema is converted, so the caller's array ends up
		// all null. If a conversion throws, the earlier slots are already cleared and the list
		// built so far is lost.
		for (int i = 0; i < schemas.length; i++) {
			final SObjectSchema objectSchema = deserialize(schemas[i], fieldTypes, soapTypes);
			sObjects.add(objectSchema);
			schemas[i] = null;
		}

		return sObjects;
	}

	/**
	 * Deserializes a {@link WsSObjectSchema} to an {@link SObjectSchema}.
	 *
	 * @param serializedSchema the <code>WsSObjectSchema</code> to deserialize
	 * @return the deserialized <code>SObjectSchema</code>
	 */
	public static SObjectSchema deserialize(final WsSObjectSchema serializedSchema) {
		// Single-schema variant; it builds fresh enum tables for just this one call.
		return deserialize(serializedSchema, SObjectSchema.Field.Type.values(), SObjectSchema.Field.SoapType.values());
	}

	/**
	 * Converts one schema; both public overloads come through here and only differ in where the
	 * enum tables came from.
	 */
	private static SObjectSchema deserialize(final WsSObjectSchema serializedSchema,
			final SObjectSchema.Field.Type[] fieldTypes, final SObjectSchema.Field.SoapType[] soapTypes) {
		final String name = serializedSchema.getName();
		final DefaultSObjectSchema sObject = new DefaultSObjectSchema(name);

		// some objects have no label, so use the name instead
		String label = serializedSchema.getLabel();
		// Both null and "" count as missing, so a blank label becomes the name.
		if (Strings.isNullOrEmpty(label)) {
			label = name;
		}
		sObject.setLabel(label);

		sObject.setLabelPlural(serializedSchema.getPlural());

		// The attributes arrive packed in the single int from getBooleans(); they are decoded and
		// applied to the schema in one step.
		DefaultSObjectSchema.BooleanAttributes.deserializeFromInt(serializedSchema.getBooleans()).applyTo(sObject);

		// Fields, parents and children are independent, and each helper returns at once when its
		// array is null.
		addFields(serializedSchema, sObject, fieldTypes, soapTypes);
		addParents(serializedSchema, sObject);
		addChildren(serializedSchema, sObject);

		return sObject;
	}

	private static void addFields(final WsSObjectSchema serializedSchema, final DefaultSObjectSchema sObject,
			final SObjectSchema.Field.Type[] fieldTypes, final SObjectSchema.Field.SoapType[] soapTypes) {
		final WsSObjectField[] fields = serializedSchema.getFields();
		if (fields == null) {
			return;
		}
		for (final WsSObjectField serializedField : fields) {
			final String name = serializedField.getName();
			// The int codes are used as ordinals: type 0 maps to the first constant of values(). A
			// code outside the enum's range throws ArrayIndexOutOfBoundsException and stops the
			// whole batch.
			final DefaultSObjectField field = new DefaultSObjectField(name, fieldTypes[serializedField.getType()],
					soapTypes[serializedField.getSoapType()]);

			DefaultSObjectField.BooleanAttributes.deserializeFromInt(serializedField.getBooleans()).applyTo(field);

			// some fields have no label, so use the name instead
			String label = serializedField.getLabel();
			if (Strings.isNullOrEmpty(label)) {
				label = name;
			}
			field.setLabel(label);

			// The relationship name is copied as given, with no fallback, so it may stay null.
			field.setRelationshipName(serializedField.getRelName());

			addReferences(serializedField, field);
			addPicklist(serializedField, field);

			sObject.addField(field);
		}
	}

	private static void addReferences(final WsSObjectField serializedField, final DefaultSObjectField field) {
		final String refTo = serializedField.getRefTo();
		// A null or empty string adds no references at all.
		if (Strings.isNullOrEmpty(refTo)) {
			return;
		}
		// The string is split on commas with no trimming, so "Account,Contact" adds two targets
		// but "Account, Contact" adds " Contact" with a leading space. Trailing empty pieces are
		// dropped by split.
		final String[] refs = refTo.split(",");
		for (final String ref : refs) {
			field.addReferenceTo(ref);
		}
	}

	private static void addPicklist(final WsSObjectField serializedField, final DefaultSObjectField field) {
		final WsPicklistEntry[] picklist = serializedField.getPicklist();
		if (picklist == null) {
			return;
		}
		// Entries keep the service order. An empty but non-null array still sets an empty
		// Picklist, whereas a null array leaves the field without one.
		final List<PicklistEntry> entries = Lists.newArrayList();
		for (final WsPicklistEntry entry : picklist) {
			// sometimes the value is missing, so use the label
			String label = entry.getLabel();
			String value = entry.getValue();
			if (Strings.isNullOrEmpty(value)) {
				// If both value and label are missing, the entry gets a null or empty value as
				// well.
				value = label;
			}
			entries.add(new PicklistEntry(label, value));
		}
		field.setPicklist(new Picklist(entries));
	}

	private static void addParents(final WsSObjectSchema serializedSchema, final DefaultSObjectSchema sObject) {
		final WsSObjectParent[] parents = serializedSchema.getParents();
		if (parents == null) {
			return;
		}
		for (final WsSObjectParent parent : parents) {
			// Parents and children are copied field by field, with no checks for duplicates or
			// empty names.
			sObject.addParent(new DefaultSObjectParent(parent.getName(), parent.getObjectTypes(), parent.isNameObject()));
		}
	}

	private static void addChildren(final WsSObjectSchema serializedSchema, final DefaultSObjectSchema sObject) {
		final WsSObjectChild[] children = serializedSchema.getChildren();
		if (children == null) {
			return;
		}
		for (final WsSObjectChild child : children) {
			sObject.addChild(new DefaultSObjectChild(child.getName(), child.getObjectType()));
		}
	}

	private SchemaDeserializer() {
		// prevent instantiation
	}
}
