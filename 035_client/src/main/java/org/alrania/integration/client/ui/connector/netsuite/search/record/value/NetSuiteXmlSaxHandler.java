/*
 * Tracks element nesting depth for SAX subclasses. startElementImpl runs before the depth is
 * increased and endElementImpl after it is decreased, so both callbacks for one element see the
 * same depth. For <a><b/></a>, a sees 0 at start and end while b sees 1, and isRoot is true only
 * inside a's callbacks.
 */
package org.alrania.integration.client.ui.connector.netsuite.search.record.value;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public abstract class NetSuiteXmlSaxHandler extends DefaultHandler {

	private int level = 0;

	public int getLevel() {
		return this.level;
	}

	public boolean isRoot() {
		return this.level == 0;
	}

	@Override
	public void startElement(final String uri, final String localName, final String qName, final Attributes attr)
			throws SAXException {

		startElementImpl(uri, localName, qName, attr);

		level++;
	}

	public abstract void startElementImpl(final String uri, final String localName, final String qName,
			final Attributes attr) throws SAXException;

	@Override
	public void endElement(final String uri, final String localName, final String qName) throws SAXException {

		level--;

		endElementImpl(uri, localName, qName);
	}

	public abstract void endElementImpl(final String uri, final String localName, final String qName)
			throws SAXException;
}
