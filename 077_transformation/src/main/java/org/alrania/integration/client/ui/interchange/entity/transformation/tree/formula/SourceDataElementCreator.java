/*
 * Builds a source-scope DataElement for one named data element, using the tree component's lookup
 * table for metadata and a FillDataElementKit for the current value. The constructor resolves the
 * node once and caches its type, format and column type. build returns null when no node matched,
 * and otherwise produces an element whose display name encodes the cached metadata.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.tree.formula;

import org.apache.commons.lang.StringUtils;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.grammar.FillDataElementKit;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.Node;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.TreeComponent;
import org.alrania.integration.data.script.ScriptUtils;
import org.alrania.integration.debug.client.de.DataElement;
import org.alrania.integration.debug.client.de.DataElementScope;
import org.alrania.lang.KongaStringUtils;

public final class SourceDataElementCreator {

	private final String baseName;
	private final Node node;
	private final String dataTypeStr;
	private final String formatStr;
	private final int dbColType;

	private final FillDataElementKit kit;

	public SourceDataElementCreator(
			String fullName, TreeComponent treeMapperComp, FillDataElementKit kit) {

		baseName = fullName;
		// The lookup uses the name with its instance tag stripped, while baseName keeps the full
		// name for the element's name and value lookup.
		node = treeMapperComp.m_deHashtable.get(ScriptUtils.stripInstanceTag(fullName));

		if (node != null) {
			dataTypeStr = getDataTypeString();
			formatStr = getFormatString();
			dbColType = node.getDbColType();
		}
		else {
			dataTypeStr = null;
			formatStr = null;
			// Without a node these fields are unused, because build returns null first.
			dbColType = 0;
		}

		this.kit = kit;
	}

	public DataElement build() {
		if (node == null) {
			return null;
		}

		String sourceRecValue = kit.getDEValue(baseName);

		DataElement element = new DataElement(baseName, DataElementScope.SOURCE, dataTypeStr);
		// A missing value becomes an empty string, so the element always carries a non-null value.
		element.setValue(sourceRecValue != null ? sourceRecValue : StringUtils.EMPTY);
		element.setDisplayName(createName());

		return element;
	}

	private String getDataTypeString() {
		String dataType = node.getDataType();
		// A null or empty data type defaults to "String".
		if (dataType == null || dataType.equals("")) {
			dataType = "String";
		}

		return dataType;
	}

	private String getFormatString() {
		// A non-empty domain string takes precedence over the format string.
		if (StringUtils.isNotEmpty(node.getDomainString())) {
			return node.getDomainString();
		}

		return node.getFormatString();
	}

	/**
	 * Example: baseName Price, type Decimal, column type 3 and format #.## give
	 * Price(Decimal<3>,"#.##"). A column type of 0 omits the angle-bracket part, and an empty
	 * format omits the quoted part.
	 */
	private String createName() {

		String name = baseName;
		name += "(" + dataTypeStr;

		if (dbColType != 0) {
			name += "<" + dbColType + ">";
		}

		// Add the domain information if available.
		if (StringUtils.isNotEmpty(formatStr)) {
			name += ",\"" + KongaStringUtils.escapeDoubleQuotes(formatStr) + "\"";
		}

		name += ")";

		return name;
	}
}
