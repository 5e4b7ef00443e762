/*
 * Builds the XSD text of one complexType holding a sequence with an optional string element per
 * field, skipping Identifier fields. A non-empty prefix is put on every tag and on the string type
 * reference. For prefix "xs", segment "Order" and field "Qty", the output opens with
 * <xs:complexType name="Order"> and <xs:sequence>. It then has <xs:element name="Qty"
 * type="xs:string" minOccurs="0" />, and the closing tags follow, each on its own line. Each
 * createType call starts a new buffer.
 */
package org.alrania.integration.data.structure.text;

import org.apache.commons.lang.StringUtils;
import org.alrania.io.KongaIoUtils;

final class SegmentToXsdComplexTypeBuilder
{
	private static final String NEW_LINE = KongaIoUtils.LINE_BREAK;

	private final String xsdPrefix;
	private StringBuilder xsd;


	public SegmentToXsdComplexTypeBuilder(final String xsdPrefix) {
		this.xsdPrefix = xsdPrefix;
	}

	public String createType(final Segment segment) {
		xsd = new StringBuilder();

		addComplexType(segment.getName());

		// openNamedElement leaves the tag open for attributes, so the '>' is added here.
		xsd.append(">")
		   .append(NEW_LINE);

		addSequence();

		for (final Field field : segment) {
			addField(field);
		}

		closeSequence();
		closeComplexType();

		return xsd.toString();
	}

	private void addComplexType(final String name) {
		openNamedElement("complexType", name);
	}

	private void openNamedElement(final String elementName, final String name) {
		openElement(elementName);
		xsd.append(" name=\"")
			.append(name)
			.append("\"");
	}

	private void addSequence() {
		openElement("sequence");
		xsd.append(">")
		   .append(NEW_LINE);
	}

	private void openElement(final String elementName) {
		xsd.append("<");
		appendPrefix();
		xsd.append(elementName);
	}

	private void addField(final Field field) {
		if (field.getDataType() == FieldDataType.Identifier) {
			return;
		}

		openNamedElement("element", field.getName());

		xsd.append(" type=\"");
		appendPrefix();
		xsd.append("string")
		   .append("\" minOccurs=\"0\" />")
		   .append(NEW_LINE);
	}

	private void appendPrefix() {
		if (hasPrefix()) {
			xsd.append(xsdPrefix)
				.append(":");
		}
	}

	private boolean hasPrefix() {
		return StringUtils.isNotEmpty(xsdPrefix);
	}

	private void closeSequence() {
		closeElement("sequence");
	}

	private void closeComplexType() {
		closeElement("complexType");
	}

	private void closeElement(final String element) {
		xsd.append("</");
			appendPrefix();
			xsd.append(element)
			   .append(">")
			   .append(NEW_LINE);
	}

}
