/*
 * Copies a search-row type like the simple handler. The one change is to the first element whose
 * name attribute is "basic" (in any case): its name is rewritten to the search object name derived
 * from the row name, and its other attributes are kept. setObjectName resets this state, so it
 * must be called before each parse of a new object.
 */
package org.alrania.integration.design.netsuite.definition;

import com.google.common.base.Strings;
import com.google.common.collect.Maps;

import java.util.Map;

import org.alrania.integration.design.util.XmlElementUtils;
import org.alrania.integration.jitterbitconnector.netsuite.NetSuiteSearchObjectName;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class NetSuiteDerivedTypeSearchRowHandler extends NetSuiteDerivedTypeSimpleHandler {
	private static final String basic = "basic";

	/**
	 * Limits the rewrite to the first matching element per object.
	 */
	private boolean isReplaced = false;
	private String searchObjectName = null;

	public static boolean isObjectElementName(String objectType) {
		if (Strings.isNullOrEmpty(objectType)) {
			return false;
		}
		return basic.equalsIgnoreCase(objectType);
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		if (isObjectType(attributes)) {
			Map<String, String> map = convertBasic(attributes);
			// Writes the start tag from the rebuilt attribute map instead of the parser's
			// attributes.
			XmlElementUtils.startElementTagAttributeMap(this.sb, qName, map, null);

			this.isReplaced = true; //assume only one basic module for each type
		} else {
			super.startElement(uri, localName, qName, attributes);
		}
	}

	@Override
	public void setObjectName(String objectName) {
		this.isReplaced = false;
		this.searchObjectName = NetSuiteSearchObjectName.getObjectNameFromSearchRow(objectName);
	}

	private boolean isObjectType(Attributes attributes) {
		if (this.isReplaced) {
			return false;
		}
		// getValue gives null when there is no name attribute, and isObjectElementName treats null
		// as no match.
		String name = attributes.getValue("name");

		return isObjectElementName(name);
	}

	private Map<String, String> convertBasic(Attributes attributes) {
		Map<String, String> map = Maps.newHashMap();
		// Copies every attribute by its qName, except name, whose value is replaced with
		// searchObjectName.
		for (int i = 0; i < attributes.getLength(); i++) {
			String qName = attributes.getQName(i);
			if (qName.equals("name")) {
				map.put(qName, this.searchObjectName);
			} else {
				map.put(qName, attributes.getValue(i));
			}
		}
		return map;
	}
}
