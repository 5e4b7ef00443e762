package org.alrania.integration.design.util;

import com.google.common.base.Strings;
import com.google.common.collect.Maps;

import java.io.IOException;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;
import org.alrania.integration.design.exception.ConnectorRuntimeException;
import org.xml.sax.Attributes;

/**
 * Utility to generate Xml start and end element tags
 * 
 * 
 */
public class XmlElementUtils {

	private static char xmlStartAngle = '<';
	private static char xmlendAngle = '>';
	private static char xmlslash = '/';

	/**
	 * The name is written unescaped, so the caller must pass a valid element name.
	 */
	public static String endElementTag(String name) {
		StringBuilder buffer = new StringBuilder();
		endElementTag(buffer, name);
		return buffer.toString();
	}

	/**
	 * IOException from the Appendable is rethrown unchecked as ConnectorRuntimeException, as in
	 * the other writers here.
	 */
	public static void endElementTag(Appendable buffer, String name) {
		try {
			buffer.append(xmlStartAngle).append(xmlslash).append(name)
					.append(xmlendAngle);
		} catch (IOException e) {
			throw new ConnectorRuntimeException(e);
		}
	}

	/**
	 * Writes <name/>.
	 */
	public static void emptyElement(Appendable buffer, String name) {

		try {
			buffer.append(xmlStartAngle).append(name).append(xmlslash)
					.append(xmlendAngle);
		} catch (IOException e) {
			throw new ConnectorRuntimeException(e);
		}
	}

	/**
	 * Method generate xml element tag enclosing the passed value. Empty element
	 * would be generated if the value is null or empty.
	 * 
	 * @param name
	 *            name of the element
	 * @param value
	 *            value to be enclosed by element
	 */
	public static String elementValue(String name, String value) {
		StringBuilder buffer = new StringBuilder();
		elementValue(buffer, name, value);
		return buffer.toString();
	}

	/**
	 * Method generate xml element tag enclosing the passed value. Empty element
	 * would be generated if the value is null or empty.
	 * 
	 * @param name
	 *            name of the element
	 * @param value
	 *            value to be enclosed by element
	 */
	public static void elementValue(Appendable buffer, String name, String value) {
		// The value is escaped, e.g. "a<b" under n gives <n>a&lt;b</n>. The name is not escaped.
		try {
			if (Strings.isNullOrEmpty(value)) {
				emptyElement(buffer, name);
			} else {
				startElementTag(buffer, name);
				buffer.append(StringEscapeUtils.escapeXml(value));
				endElementTag(buffer, name);
			}
		} catch (IOException e) {
			throw new ConnectorRuntimeException(e);
		}
	}

	/**
	 * generate optional element value. I.e. if value is empty, nothing is
	 * gnerated.
	 * 
	 * @param buffer
	 * @param name
	 * @param value
	 */
	public static void elementValueOptional(Appendable buffer, String name,
			String value) {
		// Unlike elementValue, an empty value writes no element at all.
		if (Strings.isNullOrEmpty(value)) {
			return;
		}
		elementValue(buffer, name, value);
	}

	public static String startElementTag(String name) {
		StringBuilder buffer = new StringBuilder();
		startElementTag(buffer, name);
		return buffer.toString();
	}

	public static void startElementTag(Appendable buffer, String name) {
		try {
			buffer.append(xmlStartAngle).append(name).append(xmlendAngle);
		} catch (IOException e) {
			throw new ConnectorRuntimeException(e);
		}
	}

	public static String startElementTag(String name, Attributes as) {
		StringBuilder buffer = new StringBuilder();
		startElementTag(buffer, name, as);
		return buffer.toString();
	}

	public static void startElementTag(Appendable buffer, String name,
			Attributes as) {
		startElementTag(buffer, name, as, null);
	}

	/**
	 * Attributes are written before namespace declarations. A null Attributes or prefixDefs is
	 * skipped.
	 */
	public static void startElementTag(Appendable buffer, String name,
			Attributes as, Map<String, String> prefixDefs) {
		try {
			buffer.append(xmlStartAngle);
			buffer.append(name);
			addAttributes(buffer, as);
			addPrefixDefs(buffer, prefixDefs);
			buffer.append(xmlendAngle);
		} catch (IOException e) {
			throw new ConnectorRuntimeException(e);
		}
	}

	/**
	 * Matching uses the qualified name, so a prefixed attribute must be excluded by its prefixed
	 * form. Every attribute with that name is skipped.
	 */
	private static void addAttributesExcluding(Appendable buffer, Attributes as,
			String excludeAttribute) {
		if (as == null) {
			return;
		}

		boolean excludeAttr = !Strings.isNullOrEmpty(excludeAttribute);

		for (int inx = 0; inx < as.getLength(); inx++) {
			// Holds the qualified name, so prefixed attributes keep their prefix in the output.
			String localName = as.getQName(inx);
			String value = as.getValue(inx);
			if (excludeAttr && localName.equals(excludeAttribute)) {
				continue;
			}
			addAttribute(buffer, localName, value);
		}
	}

	public static void startElementTagExcludingAttribute(Appendable buffer,
			String name, Attributes as, String excludeAttribute) {
		try {
			buffer.append(xmlStartAngle);
			buffer.append(name);
			addAttributesExcluding(buffer, as, excludeAttribute);
			buffer.append(xmlendAngle);
		} catch (IOException e) {
			throw new ConnectorRuntimeException(e);
		}
	}

	/**
	 * Attributes follow the map's iteration order. A TreeMap from toMap gives sorted, repeatable
	 * output.
	 */
	public static void startElementTagAttributeMap(Appendable buffer,
			String name, Map<String, String> attrs,
			Map<String, String> prefixDefs) {
		try {
			buffer.append(xmlStartAngle);
			buffer.append(name);
			addAttributes(buffer, attrs);
			addPrefixDefs(buffer, prefixDefs);
			buffer.append(xmlendAngle);
		} catch (IOException e) {
			throw new ConnectorRuntimeException(e);
		}
	}

	public static void startElementTagPrefixDefs(Appendable buffer, String name,
			Map<String, String> prefixDefs) {
		startElementTag(buffer, name, null, prefixDefs);
	}

	private static void addPrefixDefs(Appendable buffer,
			Map<String, String> prefixDefs) {
		if (prefixDefs == null || prefixDefs.isEmpty()) {
			return;
		}
		for (Map.Entry<String, String> prefixDef : prefixDefs.entrySet()) {
			addPrefixDef(buffer, prefixDef.getKey(), prefixDef.getValue());
		}
	}

	/**
	 * An empty namespace writes nothing. An empty or null prefix declares the default namespace,
	 * as xmlns="...".
	 */
	private static void addPrefixDef(Appendable buffer, String prefix,
			String namespace) {
		if (Strings.isNullOrEmpty(namespace)) {
			return;
		}
		StringBuilder name = new StringBuilder();
		name.append("xmlns");
		if (!Strings.isNullOrEmpty(prefix)) {
			name.append(':');
			name.append(prefix);
		}
		addAttribute(buffer, name.toString(), namespace);
	}

	/**
	 * Writes a leading space and a double-quoted, escaped value, e.g. a="x&amp;y".
	 */
	private static void addAttribute(Appendable buffer, String name,
			String value) {
		try {
			buffer.append(' ');
			buffer.append(name);
			buffer.append("=\"");
			buffer.append(StringEscapeUtils.escapeXml(value));
			buffer.append('\"');
		} catch (IOException e) {
			throw new ConnectorRuntimeException(e);
		}
	}

	private static void addAttributes(Appendable buffer,
			Map<String, String> attrMap) {
		if (attrMap == null) {
			return;
		}
		for (Map.Entry<String, String> attr : attrMap.entrySet()) {
			addAttribute(buffer, attr.getKey(), attr.getValue());
		}
	}

	private static void addAttributes(Appendable buffer, Attributes as) {
		if (as == null) {
			return;
		}

		for (int inx = 0; inx < as.getLength(); inx++) {
			String localName = as.getQName(inx);
			String value = as.getValue(inx);
			addAttribute(buffer, localName, value);
		}
	}

	/**
	 * The value is written as is, with no escaping.
	 */
	public static void appendString(Appendable buffer, String value) {
		try {
			buffer.append(value);
		} catch (IOException e) {
			throw new ConnectorRuntimeException(e);
		}
	}

	public static void appendXmlValue(Appendable buffer, String value) {
		appendString(buffer, StringEscapeUtils.escapeXml(value));
	}

	public static void startElementTag(Appendable buffer, String qName,
			String namespacePrefix, String namespace) {
		try {
			buffer.append(xmlStartAngle).append(qName);
			addPrefixDef(buffer, namespacePrefix, namespace);
			buffer.append(xmlendAngle);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * No validation of the prefix is done.
	 * 
	 * @param prefix
	 *            namespace prefix, may be empty
	 * @param localName
	 *            local name
	 * @return localName if prefix is empty, otherwise prefix:localName
	 */
	public static String getQName(String prefix, String localName) {
		// Example: ("ns", "a") gives "ns:a", and ("", "a") gives "a".
		if (Strings.isNullOrEmpty(prefix)) {
			return localName;
		}
		StringBuilder qName = new StringBuilder();
		qName.append(prefix);
		qName.append(':');
		qName.append(localName);
		return qName.toString();
	}

	/**
	 * Returns the text before the first colon. "a" and "ns:" both give "", because split drops
	 * trailing empty parts. A null qName throws.
	 */
	public static String getPrefixFromQName(String qName) {
		String[] values = qName.split(":");
		if (values.length == 1) {
			return "";
		} else {
			return values[0];
		}
	}

	/**
	 * If the end tag was removed earlier
	 * 
	 * @param buffer
	 * @param name
	 */
	public static void endElementTagShort(StringBuilder buffer, String name) {
		// Only the last character is checked, so the buffer must end with this element's own start
		// tag for <a> to become <a/>. A buffer of fewer than three characters always gets a full
		// end tag.
		int last = buffer.length() - 1;
		// turn a trailing start tag into an empty element, otherwise write a full end tag
		if (last > 1 && (buffer.charAt(last) == xmlendAngle)) {
			buffer.insert(last, xmlslash);
		} else {
			endElementTag(buffer, name);
		}
	}

	/**
	 * xsi:type goes after the given attributes and before the declarations. The xsi prefix is not
	 * declared here, so it must come from prefixDefs or an enclosing element.
	 */
	public static void startElementTagDerivedType(Appendable buffer,
			String name, Attributes as, Map<String, String> prefixDefs,
			String xsiType) {
		try {
			buffer.append(xmlStartAngle);
			buffer.append(name);
			addAttributes(buffer, as);
			if (!Strings.isNullOrEmpty(xsiType)) {
				addAttribute(buffer, "xsi:type", xsiType);
			}
			addPrefixDefs(buffer, prefixDefs);
			buffer.append(xmlendAngle);
		} catch (IOException e) {
			throw new ConnectorRuntimeException(e);
		}
	}

	/**
	 * Keyed by qualified name in a sorted TreeMap. A repeated name keeps the last value. Null
	 * gives an empty map.
	 */
	public static Map<String, String> toMap(Attributes as) {
		Map<String, String> map = Maps.newTreeMap();
		if (as == null) {
			return map;
		}
		for (int inx = 0; inx < as.getLength(); inx++) {
			String localName = as.getQName(inx);
			String value = as.getValue(inx);
			map.put(localName, value);
		}
		return map;
	}
}
