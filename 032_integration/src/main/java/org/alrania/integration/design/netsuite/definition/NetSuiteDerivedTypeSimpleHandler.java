/*
 * Plain copying handler: writes every start tag with its attributes, except the complexContent and
 * extension wrappers, which are dropped to match the base class's end-tag handling.
 */
package org.alrania.integration.design.netsuite.definition;

import org.alrania.integration.design.util.XmlElementUtils;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Derived type the WSDL definitions by using a XML parser.
 *
 */
public class NetSuiteDerivedTypeSimpleHandler extends NetSuiteDerivedTypeDefaultHandler {

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		this.shouldSkip = isDerivedTypeElement(qName);
		if (this.shouldSkip) {
			return;
		}
		XmlElementUtils.startElementTag(this.sb, qName, attributes);
	}
}
