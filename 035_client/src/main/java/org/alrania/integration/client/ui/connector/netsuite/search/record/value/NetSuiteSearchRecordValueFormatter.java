/*
 * Builds the search request XML for one record value. A root search element declares every
 * namespace prefix needed and holds a single searchRecord child. That child's shape depends on the
 * search category: criteria and columns for an advanced search, fields directly for a basic
 * search, or an empty element carrying the saved search id. Any other category takes the advanced
 * layout with no row properties. Field-level output is handed to
 * NetSuiteSearchRecordValueFieldsFormatter and NetSuiteSearchObjectValueRowFieldsFormatter. The
 * static parse goes the opposite way, from XML back to a value.
 */
package org.alrania.integration.client.ui.connector.netsuite.search.record.value;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Map;
import java.util.Set;

import org.alrania.integration.client.ui.connector.netsuite.search.definition.NetSuiteSearchNamespacePrefixes;
import org.alrania.integration.client.ui.connector.netsuite.search.record.NetSuiteSearchBasic;
import org.alrania.integration.client.ui.connector.netsuite.search.record.NetSuiteSearchRecord;
import org.alrania.integration.design.netsuite.definition.NetSuiteWsdlVersion;
import org.alrania.integration.jitterbitconnector.netsuite.NetSuiteSearchAdvancedProperties;
import org.alrania.integration.jitterbitconnector.netsuite.NetSuiteSearchCategory;
import org.alrania.integration.jitterbitconnector.netsuite.NetSuiteSearchRowPropertyies;

public class NetSuiteSearchRecordValueFormatter {

	private final static String SEARCHELEMENTNAME = "search";

	private final static String SEARCHRECORDELEMENTNAME = "searchRecord";

	private final NetSuiteSearchRecordValue recordValue;

	private final NetSuiteSearchNamespacePrefixes namespacePrefixes;

	/**
	 * Computed once in the constructor in the message namespace; all three layouts open and close
	 * their child element with this name.
	 */
	private final String searchRecordQName;

	/**
	 * The core namespace, declared as the default (empty-prefix) namespace, so unprefixed elements
	 * such as customField belong to it.
	 */
	private final String searchFieldTypeNamespace;

	NetSuiteSearchRecordValueFormatter(final NetSuiteSearchRecordValue recordValue) {

		this.recordValue = recordValue;

		final NetSuiteSearchRecord searchRecord = recordValue.getNetSuiteSearchRecord();
		this.namespacePrefixes = searchRecord.getNamespacePrefix();
		this.searchFieldTypeNamespace = namespacePrefixes.getCoreNamespace();

		final String messageNamespace = namespacePrefixes.getMessageNamespace();
		this.searchRecordQName = namespacePrefixes.getQName(messageNamespace, SEARCHRECORDELEMENTNAME);
	}

	/**
	 * Writes the root start tag with its namespace declarations, then the category-specific
	 * searchRecord body, then the root end tag, all into one builder.
	 */
	public String toXml(final NetSuiteSearchAdvancedProperties nssap) {

		final StringBuilder sb = new StringBuilder();

		final String messageNamespace = namespacePrefixes.getMessageNamespace();
		final String searchQName = namespacePrefixes.getQName(messageNamespace, SEARCHELEMENTNAME);
		final Map<String, String> prefixNamespaceMap = getPrefixNamespaceMap();

		XmlUtils.startElementTagPrefixNamespaceDef(sb, searchQName, prefixNamespaceMap);

		final NetSuiteSearchCategory searchType = recordValue.getNetSuiteSearchTypeFromValue();
		switch (searchType) {

		case NetSuiteSearchAdvanced:

			// Only the advanced case with a non-null nssap creates row properties. It stores them
			// on the caller's nssap and passes the same instance to every column formatter. In all
			// other cases the column formatters receive null.
			NetSuiteSearchRowPropertyies properties = null;
			if (nssap != null) {
				final NetSuiteWsdlVersion version = namespacePrefixes.getNetSuiteWsdlVersion();
				properties = new NetSuiteSearchRowPropertyies(version, null);
				nssap.setNetSuiteSearchRowPropertyies(properties);
			}
			setAdvancedXml(sb, properties);
			break;

		case NetSuiteSearchBasic:

			setBasicXml(sb);
			break;

		case NetSuiteSearchAdvancedSavedSearch:

			setAdvancedSavedSearchXml(sb);
			break;

		default:
			setAdvancedXml(sb, null);
		}

		XmlUtils.endElementTag(sb, searchQName);

		return sb.toString();
	}

	/**
	 * A saved search writes only the searchRecord start and end tags, with no children. The
	 * element carries xsi:type and savedSearchId; the HashMap gives no fixed attribute order.
	 */
	private void setAdvancedSavedSearchXml(final StringBuilder sb) {

		final NetSuiteSearchRecord searchRecord = recordValue.getNetSuiteSearchRecord();
		final String advancedObjectNamespace = searchRecord.getSearchObjectNamespace();
		final String advancedObjectLocalName = searchRecord.getSearchObjectLocalName();
		final String qName = namespacePrefixes.getQName(advancedObjectNamespace, advancedObjectLocalName);

		final Map<String, String> attributes = Maps.newHashMap();
		attributes.put("xsi:type", qName);
		attributes.put("savedSearchId", recordValue.getSavedSearchId());

		XmlUtils.startElementTagAttributes(sb, searchRecordQName, attributes);
		XmlUtils.endElementTag(sb, searchRecordQName);
	}

	/**
	 * Layout: searchRecord with xsi:type, then an optional criteria block and an optional columns
	 * block. Each block holds one element per basic key that has a value, and each such element is
	 * named after the key and qualified in the advanced object's namespace.
	 */
	private void setAdvancedXml(final StringBuilder sb, final NetSuiteSearchRowPropertyies properties) {

		final NetSuiteSearchRecord searchRecord = recordValue.getNetSuiteSearchRecord();

		// set type xsi:type="tranSales:TransactionSearchAdvanced"
		final String advancedObjectNamespace = searchRecord.getSearchObjectNamespace();

		final String advancedObjectLocalName = searchRecord.getSearchObjectLocalName();

		final String qName = namespacePrefixes.getQName(advancedObjectNamespace, advancedObjectLocalName);

		XmlUtils.startElementTagAttribute(sb, searchRecordQName, "xsi:type", qName);

		// The criteria wrapper appears only when the value holds criteria, so an empty criteria
		// element is never written.
		if (recordValue.hasCriteria()) {

			final String criteriaFieldName = "criteria";
			final String criteriaQName = namespacePrefixes.getQName(advancedObjectNamespace, criteriaFieldName);
			XmlUtils.startElementTag(sb, criteriaQName);

			for (final String basicName : searchRecord.getNetSuiteSearchBasicKeys()) {

				final NetSuiteSearchObjectValue value = recordValue.getNetSuiteSearchObjectValue(basicName);

				// Keys without a criteria value are skipped, so only populated sub-searches
				// appear, in the order of getNetSuiteSearchBasicKeys.
				if (value == null)
					continue;

				final String qName2 = namespacePrefixes.getQName(advancedObjectNamespace, basicName);
				XmlUtils.startElementTag(sb, qName2);

				final NetSuiteSearchRecordValueFieldsFormatter formatter1 = new NetSuiteSearchRecordValueFieldsFormatter(value);
				formatter1.toXmlAllFields(sb);
				XmlUtils.endElementTag(sb, qName2);
			}
			XmlUtils.endElementTag(sb, criteriaQName);
		}

		if (recordValue.hasColumns()) {

			final String columnFieldName = "columns";
			final String columnQName = namespacePrefixes.getQName(advancedObjectNamespace, columnFieldName);
			XmlUtils.startElementTag(sb, columnQName);

			// Columns use the same key order as criteria, but look up row values instead of object
			// values.
			for (final String key : searchRecord.getNetSuiteSearchBasicKeys()) {

				final NetSuiteSearchObjectValueRow value = recordValue.getNetSuiteSearchObjectValueRow(key);

				if (value == null)
					continue;

				final String elementQName = namespacePrefixes.getQName(advancedObjectNamespace, key);
				XmlUtils.startElementTag(sb, elementQName);

				// properties may be null here (nssap absent or non-advanced default case).
				final NetSuiteSearchObjectValueRowFieldsFormatter formatter2 = new NetSuiteSearchObjectValueRowFieldsFormatter(
						value, properties);
				formatter2.toXmlAllFields(sb);

				XmlUtils.endElementTag(sb, elementQName);
			}
			XmlUtils.endElementTag(sb, columnQName);
		}

		XmlUtils.endElementTag(sb, searchRecordQName);
	}

	/**
	 * When no basic value was stored, an empty value is built from the record's basic definition,
	 * so the searchRecord element and its type are still written with whatever fields that empty
	 * value carries. Unlike the advanced layout, xsi:type is taken from the value's namespace and
	 * local name rather than the record's.
	 */
	private String setBasicXml(final StringBuilder sb) {

		// set xsi:type="nss:TransactionSearchBasic"
		NetSuiteSearchObjectValue value = recordValue.getNetSuiteSearchObjectValueBasic();

		if (value == null) {

			final NetSuiteSearchRecord searchRecord = recordValue.getNetSuiteSearchRecord();
			final NetSuiteSearchBasic searchBasic = searchRecord.getNetSuiteSearchBasic();
			value = new NetSuiteSearchObjectValue(searchBasic);
		}

		final String advancedObjectNamespace = value.getSearchObjectNamespace();
		final String advancedObjectLocalName = value.getSearchObjectLocalName();

		final String qName = namespacePrefixes.getQName(advancedObjectNamespace, advancedObjectLocalName);
		XmlUtils.startElementTagAttribute(sb, searchRecordQName, "xsi:type", qName);

		final NetSuiteSearchRecordValueFieldsFormatter xmlFormatter = new NetSuiteSearchRecordValueFieldsFormatter(value);
		xmlFormatter.toXmlAllFields(sb);

		XmlUtils.endElementTag(sb, searchRecordQName);

		return sb.toString();
	}

	/**
	 * Maps prefix to namespace in a TreeMap, so declarations come out sorted by prefix. The
	 * message namespace and every namespace the value uses are each mapped through their prefix.
	 * The default prefix and xsi are added afterwards and overwrite any earlier entry with the
	 * same prefix. Two namespaces sharing a prefix leave only the one visited last, in HashSet
	 * order.
	 */
	private Map<String, String> getPrefixNamespaceMap() {

		final Map<String, String> map = Maps.newTreeMap();

		// prefix of message
		final Set<String> messageNsSet = Sets.newHashSet();

		final String messageNamespace = namespacePrefixes.getMessageNamespace();
		messageNsSet.add(messageNamespace);

		messageNsSet.addAll(recordValue.getNamespaces());

		for (final String namespace : messageNsSet) {
			final String prefix = namespacePrefixes.getPrefix(namespace);
			map.put(prefix, namespace);
		}

		// default search field type namespace
		map.put("", searchFieldTypeNamespace);

		// xsi
		final String xsiNamespace = "http://www.w3.org/2001/XMLSchema-instance";
		map.put("xsi", xsiNamespace);

		return map;
	}

	/**
	 * Reverse direction of toXml: builds a record value from search XML for the given record.
	 */
	public static NetSuiteSearchRecordValue parse(final NetSuiteSearchRecord searchRecord, final String searchXml) {

		return NetSuiteSearchObjectValueParser.parse(searchRecord, searchXml);
	}
}
