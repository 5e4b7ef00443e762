/*
 * Holds the schema-side facts about one custom field: its XML element name, its NetSuite id and
 * whether that id is a script id or an internal id, its NetSuite type and its field type. Every
 * value is set once in the five-argument constructor, which the shorter one delegates to. That
 * constructor defaults the field type to the NetSuite type and sanitizes the id for use in type
 * reference names. Equality rests on the rendered toString text.
 */
package org.alrania.integration.design.netsuite.cf;

import com.google.common.base.Objects;

import org.alrania.integration.design.util.XmlElementNameSanitizer;
import org.alrania.integration.design.util.XsdGlobalElementName;

/**
 * Custom field schema per custom field.
 *
 */
public class ConnectorCustomFieldSchema {
	private final String customFieldXmlName;
	private final String netsuiteId;
	private final String netsuiteType;
	private final String fieldType;
	private final boolean usingScriptId;
	private final String customFieldInternalIDXmlName;
	
	public ConnectorCustomFieldSchema(final String customFieldXmlName, 
			   						  final boolean usingScriptId,
			   						  final String netsuiteId,
			   						  final String netsuiteType) {
		this(customFieldXmlName, usingScriptId, netsuiteId, netsuiteType,null);
	}
	
	public ConnectorCustomFieldSchema(final String customFieldXmlName, 
									  final boolean usingScriptId,
				   					  final String netsuiteId,
				   					  final String netsuiteType,
				   					  final String fieldType) {
		this.customFieldXmlName = customFieldXmlName;
		this.netsuiteId = netsuiteId;
		this.netsuiteType = netsuiteType;
		// A null field type, which the four-argument constructor always passes, falls back to the
		// NetSuite type.
		this.fieldType = fieldType == null ? netsuiteType : fieldType;
		this.usingScriptId = usingScriptId;
		// Derived from netsuiteId, which holds either a script id or an internal id depending on
		// usingScriptId.
		customFieldInternalIDXmlName = XmlElementNameSanitizer.getSanitizedName(this.netsuiteId);
	}
	
	public String getCustomFieldXmlName() {
		return customFieldXmlName;
	}

	public String getNetsuiteId() {
		return netsuiteId;
	}

	/**
	 * Names the id attribute that matches what netsuiteId holds.
	 */
	public String getNetSuiteIdName() {
		return usingScriptId ? "scriptId" : "internalId";
		
	}
	
	public String getNetsuiteType() {
		return netsuiteType;
	}

	public XsdGlobalElementName getNetsuiteType(final String namespace) {
		return XsdGlobalElementName.newType(namespace,netsuiteType);
	}

	/**
	 * Plain concatenation: prefix "p", sanitized id "A" and field type "T" give "pAT".
	 */
	public String getCustomFieldTypeRefName(final String prefix) {
		return prefix + customFieldInternalIDXmlName + fieldType;
	}
	
	@Override
	public String toString() {
		return Objects.toStringHelper(this)
				.add("customFieldXmlName", customFieldXmlName)
				.add("netsuiteId", netsuiteId)
				.add("fieldType", fieldType)
				.add("netsuiteType", netsuiteType)
				.add("usingScriptId", usingScriptId)
				.toString();
	}

	@Override
	public boolean equals(final Object other) {
		if (other == this) {
			return true;
		} else if (other instanceof ConnectorCustomFieldSchema) {
			final ConnectorCustomFieldSchema cnc = (ConnectorCustomFieldSchema) other;
			// Two instances are equal when their toString texts match, which covers all five
			// listed fields; the sanitized id needs no check because it follows from netsuiteId.
			return toString().equals(cnc.toString());
		}
		return false;
	}
	
}
