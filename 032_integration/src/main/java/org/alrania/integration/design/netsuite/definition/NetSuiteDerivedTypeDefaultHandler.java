/*
 * Base SAX handler that copies an XSD snippet into a StringBuilder while dropping the
 * complexContent and extension wrapper tags, which flattens a derived type. Subclasses write the
 * start tags and this class writes the end tags. init must run before each parse to set up a fresh
 * buffer.
 */
package org.alrania.integration.design.netsuite.definition;

import org.alrania.integration.design.util.XmlElementUtils;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Derived type the WSDL definitions by using a XML parser.
 *
 */
public abstract class NetSuiteDerivedTypeDefaultHandler extends DefaultHandler {

	protected static final String sequenceName = "sequence";
	protected static final String attributeName = "attribute";

	protected StringBuilder sb = null;
	protected boolean shouldSkip = true;

	protected static boolean isElementQName(String gotQName, String expectedQName) {
		// Matches by suffix, so any prefix works: "xs:sequence" matches "sequence". Any name that
		// merely ends with the expected text also matches.
		return gotQName.endsWith(expectedQName);
	}

	protected static boolean isDerivedTypeElement(String qName) {
		return isElementQName(qName, "complexContent")
				|| isElementQName(qName, "extension");
	}

	protected NetSuiteDerivedTypeDefaultHandler() {
	}

	public void init() {
		this.shouldSkip = false;
		this.sb = new StringBuilder();
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		// Closing tags of the derived-type wrappers are skipped, so both their start and end
		// disappear from the output.
		this.shouldSkip = isDerivedTypeElement(qName);
		if (this.shouldSkip) {
			return;
		}
		XmlElementUtils.endElementTag(this.sb, qName);
	}

	public String getNewSchema() {
		return this.sb.toString();
	}

	/**
	 * Does nothing here; subclasses override it to learn which object is being transformed.
	 */
	public void setObjectName(String objectName){
	}
}
