/*
 * Builds ConnectorNetSuiteCustomFields from custom field metadata, one record type at a time. For
 * each record type, a fresh factory instance wraps every field and then runs two passes in order.
 * First, element names shared by several fields get the internal id appended; second, repeated
 * type names get a numeric suffix. The instance list is only a work area, and the finished list is
 * handed to the result.
 */
package org.alrania.integration.design.netsuite.cf;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.alrania.integration.design.netsuite.cf.meta.NetSuiteCustomField;
import org.alrania.integration.design.netsuite.cf.meta.NetSuiteCustomFields;
import org.alrania.integration.design.netsuite.cf.meta.NetSuiteObjectCustomFields;
import org.alrania.integration.design.netsuite.lookup.NetSuiteCustomFieldsLookup;

/**
 * Builds connector custom fields per record type from NetSuite custom field metadata,
 * making XML element names and internal id type names unique.
 */
public class ConnectorNetSuiteCustomFieldsFactory{
	private final List<ConnectorNetSuiteCustomField> customfields = Lists.newArrayList();

	private List<ConnectorNetSuiteCustomField> getCustomFields() {
		return customfields;
	}

	public static ConnectorNetSuiteCustomFields getNetSuiteCustomFields(final NetSuiteCustomFieldsLookup lookup) {
		return getNetSuiteCustomFields(lookup.getNetSuiteObjectsCustomFields());
	}

	public static ConnectorNetSuiteCustomFields getNetSuiteCustomFields(final NetSuiteObjectCustomFields meta) {
		final ConnectorNetSuiteCustomFields ret = new ConnectorNetSuiteCustomFields(meta.getCustomObjectId());
		for (final Map.Entry<String, NetSuiteCustomFields> e : meta.getNetSuiteObjectsCustomFields().entrySet()) {
			  final List<ConnectorNetSuiteCustomField> cnscf  = newNetSuiteCustomFields(e.getValue().getCustomFields());
			  ret.put(e.getKey(),cnscf);
		}
		return ret;
	}

	private static List<ConnectorNetSuiteCustomField> newNetSuiteCustomFields(final List<NetSuiteCustomField> nsCustomFields) {
		// A new instance per record type keeps the names of one record type from affecting
		// another.
		final ConnectorNetSuiteCustomFieldsFactory fields = new ConnectorNetSuiteCustomFieldsFactory();
		fields.getNetSuiteCustomFields(nsCustomFields);
		return fields.getCustomFields();
	}

	private void getNetSuiteCustomFields(final List<NetSuiteCustomField> nsCustomFields) {
		customfields.clear();
		for (final NetSuiteCustomField nsField : nsCustomFields) {
			customfields.add(new ConnectorNetSuiteCustomField(nsField));
		}
		// Element names are fixed before type names; each pass works on its own name and does not
		// read the other's results.
		updateDuplicatesNameWithInternalId();
		makeUniqueTypeNameForCustomFields();
	}

	/**
	 * The first field with a given type name keeps it; each later repeat is renamed to a name not
	 * yet in the set.
	 */
	private void makeUniqueTypeNameForCustomFields() {
		final Set<String> set = Sets.newHashSet();
		for (final ConnectorNetSuiteCustomField customField : customfields) {
			String xml = customField.getCustomFieldInternalIDTypeName();
			if (set.contains(xml)) {
				xml = getUniqueName(set, xml);
				customField.setCustomFieldInternalIDTypeName(xml);
			}
			set.add(xml);
		}
	}

	/**
	 * Digits pile up rather than replace: if "a" and "a0" are both taken, "a" becomes "a0" and
	 * then "a01".
	 */
	private String getUniqueName(Set<String> set, String xml) {
		int i = 0;
		while (set.contains(xml)) {
			xml += i;
			i++;
		}
		return xml;
	}

	/**
	 * The first pass collects every element name seen twice or more. The second pass renames all
	 * fields carrying such a name, including the first occurrence. So two fields labelled "Amount"
	 * with internal ids 10 and 11 gain "_10" and "_11" before sanitizing.
	 */
	private void updateDuplicatesNameWithInternalId() {
		final Set<String> set = Sets.newHashSet();
		final Set<String> duplicates = Sets.newHashSet();
		for (final ConnectorNetSuiteCustomField customField : customfields) {
			if (set.contains(customField.getCustomFieldXmlName())) {
				duplicates.add(customField.getCustomFieldXmlName());
			}
			set.add(customField.getCustomFieldXmlName());
		}
		for (final ConnectorNetSuiteCustomField customField : customfields) {
			if (duplicates.contains(customField.getCustomFieldXmlName())) {
				customField.setCustomFieldXmlNameWithId();
			}
		}
	}
}
