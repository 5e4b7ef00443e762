/*
 * Flattens a derived type and inserts the base type's element markup once per init. The markup
 * goes right after the first sequence start tag, or, if an attribute tag comes first, inside a new
 * sequence placed before that attribute.
 */
package org.alrania.integration.design.netsuite.definition;

import com.google.common.base.Strings;

import org.alrania.integration.design.util.XmlElementUtils;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class NetSuiteDerivedTypeHandler extends NetSuiteDerivedTypeDefaultHandler {

	private final String baseTypeElements;
	/**
	 * Becomes true once the markup is inserted, or from the start when there is nothing to insert.
	 */
	private boolean doneWithExtraElement;

	/**
	 * 
	 * @param baseTypeElements inserted right after the first sequence start tag,
	 * 							or wrapped in a sequence before the first attribute
	 */
	public NetSuiteDerivedTypeHandler(String baseTypeElements) {
		this.baseTypeElements = baseTypeElements;
		this.doneWithExtraElement = true;
	}

	@Override
	public void init() {
		super.init();
		// Null or empty markup counts as already inserted, so the output is a plain flattened
		// copy.
		this.doneWithExtraElement = (Strings.isNullOrEmpty(baseTypeElements));
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		this.shouldSkip = isDerivedTypeElement(qName);
		if (this.shouldSkip) {
			return;
		}
		String sStartTag = XmlElementUtils.startElementTag(qName, attributes);

		if ((!this.doneWithExtraElement) && (isElementQName(qName, sequenceName))) {
			sb.append(sStartTag);
			sb.append(this.baseTypeElements);

			this.doneWithExtraElement = true;
		} else {
			if ((!this.doneWithExtraElement) && (isElementQName(qName, attributeName))) {
				// Writes a literal unprefixed sequence tag, not one using the source document's
				// prefix.
				sb.append("<sequence>");
				sb.append(this.baseTypeElements);
				sb.append("</sequence>");

				this.doneWithExtraElement = true;
			}
			// The attribute's start tag is appended after any inserted sequence, so the sequence
			// comes before it.
			sb.append(sStartTag);
		}
	}
}
