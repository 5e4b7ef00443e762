/*
 * Turns a properties file into mappings, one per property: fromFile reads the file with
 * PropertiesReader and passes the result to fromProperties, which pairs each value with its key
 * wrapped in trans tags.
 */
package org.alrania.integration.salesforce.mapping;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.Lists;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Properties;

import org.alrania.integration.structure.mapping.Mapping;
import org.alrania.integration.structure.mapping.MappingFactory;
import org.alrania.util.properties.PropertiesReader;

public final class PropertiesToMappingFactory {

	public static List<Mapping> fromFile(File propertiesFile) throws IOException {
		return fromProperties(PropertiesReader.read(propertiesFile));
	}

	@VisibleForTesting
	static List<Mapping> fromProperties(Properties props) {
		List<Mapping> mappings = Lists.newArrayList();
		// The names come from a set, so the order of the returned list does not follow the order
		// of lines in the file.
		for (String key : props.stringPropertyNames()) {
			// For key Name with value X, this adds newMapping("X", "<trans>Name</trans>").
			mappings.add(MappingFactory.newMapping(props.getProperty(key), "<trans>" + key + "</trans>"));
		}
		return mappings;
	}

	private PropertiesToMappingFactory() {
	}

}
