/*
 * Interns strings as integer indices starting at 1 and writes the table as a Strings XML block of
 * String entries with idx and val attributes, the same entries MappingStructureToCromConverter
 * reads back in its first pass. Every index handed out by store has to be written in that table
 * for the references to resolve.
 */
package org.alrania.integration.structure.mapping;

import com.google.common.collect.Maps;

import java.io.IOException;
import java.io.Writer;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Stores each constant string only once and assigns it an index.
 * The strings are arranged at the beginning of the document so that the index
 * can be used on a different place in the document for referring this String.
 *
 */
public final class StringIndexMap {

	public static final String ROOT = "Strings";
	public static final String ENTRY = "String";
	public static final String INDEX = "idx";
	public static final String VALUE = "val";

	private final Map<String, Integer> stringToIndex = Maps.newHashMap();
	/**
	 * A TreeMap, so the entries are written in ascending index order.
	 */
	private final Map<Integer, String> indexToString = Maps.newTreeMap();
	/**
	 * Incremented before use, so the first index is 1.
	 */
	private int counter;

	/**
	 * saves a string to the map and returns the index
	 * does not store the string more than once
	 */
	public String store(String str) {
		// A null or empty string is returned as it is and never indexed. Otherwise storing "a",
		// "b", "a" returns "1", "2", "1".
		if(StringUtils.isEmpty(str)) return str;

		Integer strIndex = stringToIndex.get(str);
		if(strIndex == null) {
			// first occurrence of this string
			strIndex = ++counter;
			stringToIndex.put(str, strIndex);
			indexToString.put(strIndex, str);

		}
		return strIndex.toString();
	}

	public void writeXml(StringBuilder b) {
		b.append("<").append(ROOT).append(">\n");
		for(Map.Entry<Integer, String> entry : indexToString.entrySet()) {
			b.append("<").append(ENTRY).append(" ");
			b.append(INDEX).append("=\"").append(entry.getKey()).append("\" ");
			JtrXmlFormatUtils.addAttribute(b, VALUE, entry.getValue());
			b.append("/>\n");
		}

		b.append("</").append(ROOT).append(">\n");
	}

	/**
	 * Writes the same block as the StringBuilder version in a single write call, without flushing
	 * or closing the writer.
	 */
	public void writeXml(Writer out) throws IOException {
		final StringBuilder b = new StringBuilder();

		b.append("<").append(ROOT).append(">\n");
		for(Map.Entry<Integer, String> entry : indexToString.entrySet()) {
			b.append("<").append(ENTRY).append(" ");
			b.append(INDEX).append("=\"").append(entry.getKey()).append("\" ");
			JtrXmlFormatUtils.addAttribute(b, VALUE, entry.getValue());
			b.append("/>\n");
		}

		b.append("</").append(ROOT).append(">\n");

		out.write(b.toString());
	}
}
