/*
 * Holds a record reference made of a name, an internal id, an external id and a type, and renders
 * it either as an XML element or as a short line of text. toXml gets the element's attributes from
 * toAttributes and writes name as a child element. toString passes the same four values through
 * append, which shares the isNotFirst flag with it to decide where separators go.
 */
package org.alrania.integration.client.ui.connector.netsuite.search.record.field;

import com.google.common.base.Strings;
import com.google.common.collect.Maps;

import java.util.SortedMap;

import org.alrania.integration.client.ui.connector.netsuite.search.definition.NetSuiteConstants;
import org.alrania.integration.client.ui.connector.netsuite.search.record.value.XmlUtils;

public class NetSuiteRecordRef {

	private String name;
	private String internalId;
	private String externalId;
	private String type;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getInternalId() {
		return internalId;
	}

	public void setInternalId(String internalId) {
		this.internalId = internalId;
	}

	public String getExternalId() {
		return externalId;
	}

	public void setExternalId(String externalId) {
		this.externalId = externalId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Only non-empty values become attributes, and the type key comes from NetSuiteConstants,
	 * depending on isCustom. The TreeMap keeps keys sorted, so externalId comes before internalId.
	 */
	private SortedMap<String, String> toAttributes(boolean isCustom) {
		SortedMap<String, String> attrs = Maps.newTreeMap();
		if (!Strings.isNullOrEmpty(internalId)) {
			attrs.put("internalId", internalId);
		}
		if (!Strings.isNullOrEmpty(externalId)) {
			attrs.put("externalId", externalId);
		}
		if (!Strings.isNullOrEmpty(type)) {
			attrs.put(NetSuiteConstants.getTypeElementName(isCustom), type);
		}
		return attrs;
	}

	/**
	 * A null or empty name gives an element with attributes only and no name child.
	 */
	public void toXml(StringBuilder builder, String rootElementName, boolean isCustom) {
		XmlUtils.startElementTagAttributes(builder, rootElementName, toAttributes(isCustom));
		if (!Strings.isNullOrEmpty(name)) {
			XmlUtils.ElementValue(builder, "name", name);
		}
		XmlUtils.endElementTag(builder, rootElementName);
	}

	@Override
	public String toString() {
		return toString(false);
	}

	/**
	 * Per-instance state. toString resets it at the start, and append sets it once the first pair
	 * is written.
	 */
	private boolean isNotFirst;

	private String toString(boolean isCustom) {
		final StringBuilder sb = new StringBuilder();
		isNotFirst = false;
		append(sb, "internalId", internalId);
		append(sb, "externalId", externalId);
		append(sb, NetSuiteConstants.getTypeElementName(isCustom), type);
		append(sb, "name", name);
		return sb.toString();
	}

	/**
	 * Null or empty data is skipped. With only internalId=5 and name=A set, the output is
	 * "internalId=5; name=A".
	 */
	private void append(StringBuilder sb, String name, String data) {
		if (Strings.isNullOrEmpty(data)) { return;
		}
		if (isNotFirst) {
			sb.append("; ");
		}
		sb.append(name).append('=').append(data);
		isNotFirst = true;
	}

}
