/*
 * Wraps one NetSuite custom field and derives the names the schema needs: an XML element name from
 * the custom label and a type name from the internal id. Both names are sanitized and
 * length-limited on construction. The factory may later rewrite either name to make it unique
 * within a record type, so both stay mutable while the wrapped metadata does not change. Type
 * lookups go through a NetSuiteCustomFieldTypeConverter keyed by the field's type.
 */
package org.alrania.integration.design.netsuite.cf;

import org.alrania.integration.design.netsuite.cf.meta.NetSuiteCustomField;
import org.alrania.integration.design.util.XmlElementNameSanitizer;
import org.alrania.integration.design.util.XsdGlobalElementName;

/**
 * Connector view of a single NetSuite custom field with sanitized XML element and type names.
 */
public class ConnectorNetSuiteCustomField {
	private String customFieldXmlName; //xml element name limit 100 chars 
	private String customFieldInternalIDTypeName;
	private final NetSuiteCustomField nsCustomField;
	private static final char prefix = 'f';
	private static final int XMLNAMEMAXLENGTH = 100;
	/**
	 * 70 characters, leaving 30 for the "_" and the internal id that setCustomFieldXmlNameWithId
	 * appends.
	 */
	private static final int XMLNAMEWITHIDMAXLENGTH = XMLNAMEMAXLENGTH-30; 
	/**
	 * Length limit passed to the sanitizer for the type name built from the internal id.
	 */
	private static final int XMLInternalIDTypeNAMEMAXLENGTH = 25;
	
	public ConnectorNetSuiteCustomField(final NetSuiteCustomField nsCustomField) {
		this.nsCustomField = nsCustomField;
		this.customFieldXmlName = XmlElementNameSanitizer.getSanitizedName(nsCustomField.getCustomLabel(),prefix,XMLNAMEMAXLENGTH);
		setCustomFieldInternalIDTypeName(XmlElementNameSanitizer.getSanitizedName(getPrimaryKey(),
																		  	 	 		prefix,
																		  			XMLInternalIDTypeNAMEMAXLENGTH));
	}

	public String getPrimaryKey() {
		return nsCustomField.getInternalId();
	}

	/**
	 * Cuts the name to its first 70 characters when it has 70 or more, appends "_" and the
	 * internal id, then sanitizes again. For example, an 85-character name with internal id "42"
	 * becomes its first 70 characters plus "_42", 73 characters before sanitizing. Each call
	 * appends again.
	 */
	void setCustomFieldXmlNameWithId() {
		if (customFieldXmlName.length() >= XMLNAMEWITHIDMAXLENGTH) {
			customFieldXmlName = customFieldXmlName.substring(0, XMLNAMEWITHIDMAXLENGTH);
		}
		customFieldXmlName += "_"+getPrimaryKey();
		customFieldXmlName = XmlElementNameSanitizer.getSanitizedName(customFieldXmlName);
	}

	public String getCustomFieldXmlName() {
		return customFieldXmlName;
	}

	/**
	 * Uses the current type name, which the factory may have suffixed, followed by the raw field
	 * type.
	 */
	public String getCustomFieldTypeRefName(final String prefix) {
		return prefix + getCustomFieldInternalIDTypeName() + nsCustomField.getFieldType();
	}
	
	/**
	 * Both this and getCustomFieldRef throw when the field type is not in the converter.
	 */
	public XsdGlobalElementName getCustomFieldSearchColumn(final NetSuiteCustomFieldTypeConverter ncsCustomFields,
														   final String namespace) {
		return XsdGlobalElementName.newType(namespace, getNetSuiteCustomFieldTypeExist(ncsCustomFields)
										   .getCustomFieldTypeSearchColumn());
	}

	public XsdGlobalElementName getCustomFieldRef(final NetSuiteCustomFieldTypeConverter ncsCustomFields,
			 									  final String namespace) {
		return XsdGlobalElementName.newType(namespace, getNetSuiteCustomFieldTypeExist(ncsCustomFields)
													   .getCustomFieldType());
	}

	public NetSuiteCustomFieldType getNetSuiteCustomFieldTypeExist(NetSuiteCustomFieldTypeConverter ncsCustomFields) {
		return ncsCustomFields.getNSCustomFieldTypeExist(nsCustomField.getFieldType());
	}
	
	@Override
	public String toString() {
		return nsCustomField.toString();
	}

	public NetSuiteCustomField getNetSuiteCustomField() {
		return nsCustomField;
	}

	public String getCustomFieldInternalIDTypeName() {
		return customFieldInternalIDTypeName;
	}

	void setCustomFieldInternalIDTypeName(String customFieldInternalIDTypeName) {
		this.customFieldInternalIDTypeName = customFieldInternalIDTypeName;
	}

}
