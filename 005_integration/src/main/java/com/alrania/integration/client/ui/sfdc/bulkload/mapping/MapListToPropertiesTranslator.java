/*
 * Translates mappings to and from Properties, keyed by source header, with the export form of the
 * target field name as the value. On export, quote characters are stripped from the ends of longer
 * source headers. On import, each key is checked against the model's current source header, and
 * the quotes are added back when only the quoted form exists there. Entries whose target field or
 * source header the model does not know are dropped.
 */
package com.alrania.integration.client.ui.sfdc.bulkload.mapping;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Properties;

import org.alrania.integration.salesforce.bulkload.Mapping;
import org.alrania.integration.salesforce.wsdl.SObjectSchema;
import org.alrania.lang.KongaStringUtils;

final class MapListToPropertiesTranslator {

	public static Properties toProperties(List<Mapping> mapList) {
		Properties properties = new Properties();
		for (Mapping mapping : mapList) {
			String source = mapping.source;
			// Headers of 2 characters or fewer are kept as they are, so a bare pair of quotes is
			// never reduced to an empty key.
			if (source.length() > 2) {
				source = KongaStringUtils.removeStartAndEnd(source, "\"");
			}
			// Properties holds one value per key, so if two mappings end up with the same source
			// after stripping, the later one overwrites the earlier.
			properties.setProperty(source, ImportExportFormat.getFieldNameForExport(mapping.target));
		}
		return properties;
	}

	public static List<Mapping> toMapList(Properties p, HeaderMappingsModel model) {
		List<Mapping> mapList = Lists.newArrayList();
		// stringPropertyNames has no set order, so the resulting list need not follow the order of
		// the file.
		for (String source : p.stringPropertyNames()) {
			SObjectSchema.Field target = model.getField(getFieldName(p, source));
			if (target != null) {
				mapList.add(new Mapping(source, target));
			}
		}
		// Field lookup happens first, then source headers are matched against the header; an entry
		// must pass both checks to survive.
		return new QuoteStrategy(model).correctSourceNamesIfNecessary(mapList);
	}

	private static String getFieldName(Properties properties, String source) {
		return ImportExportFormat.translateImportedFieldName(properties.getProperty(source));
	}

	private MapListToPropertiesTranslator() {
		// static methods only
	}

	private static class QuoteStrategy {

		private final ImmutableSet<String> sourceFields;

		public QuoteStrategy(HeaderMappingsModel model) {
			// The header is captured once, so every check in one import uses the same header.
			sourceFields = ImmutableSet.copyOf(model.getSourceHeader());
		}

		public List<Mapping> correctSourceNamesIfNecessary(List<Mapping> mapList) {
			List<Mapping> correctedMapList = Lists.newArrayList();
			for (Mapping mapping : mapList) {
				// Example: the header holds "Name" in quotes and the file key is Name. The first
				// test fails, the quoted test matches, and the mapping is rebuilt with the quoted
				// source.
				if (sourceFields.contains(mapping.source)) {
					// good as is
					correctedMapList.add(mapping);
				} else if (sourceFields.contains(inQuotes(mapping.source))) {
					// add quotes and add
					correctedMapList.add(new Mapping(inQuotes(mapping.source), mapping.target));
				}
				// else expect the unknown to be stripped
			}
			// Sources found in neither form are left out of the result.
			return correctedMapList;
		}

		private String inQuotes(String source) {
			return "\"" + source + "\"";
		}

	}

}
