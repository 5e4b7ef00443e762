/*
 * Reads the location types XML resource and records, in document order, which types are marked as
 * sources and which as targets. load must run before the query methods, since the sets are created
 * there. Any failure during parsing or type lookup is wrapped in DataLocationMetaDataXmlException.
 */
package org.alrania.integration.data.location.metadata;

import com.google.common.collect.Sets;

import java.util.LinkedHashSet;
import java.util.Set;

import org.alrania.integration.data.location.DataLocationType;
import org.alrania.xml.Elements;
import org.alrania.xml.KongaXmlUtils;
import org.alrania.xml.dom.DomParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Parses Data.LocationTypes.xml file, loads source and target types from it
 */
final class DataLocationMetaDataLoader {

	private static final String XML_RESOURCE = "Data.LocationTypes.xml";

	private LinkedHashSet<DataLocationType> sourceTypes;
	private LinkedHashSet<DataLocationType> targetTypes;

	public void load() throws DataLocationMetaDataXmlException {
		try {
			Document document = DomParser.parseResource(XML_RESOURCE);
			// Fresh sets per load, so calling load again replaces earlier results.
			sourceTypes = Sets.newLinkedHashSet();
			targetTypes = Sets.newLinkedHashSet();

			for (Element location : Elements.matching("DataLocations/DataLocation", document)) {
				processType(location);
			}
		} catch (Exception e) {
			throw new DataLocationMetaDataXmlException(e);
		}
	}

	private void processType(Element location) {
		// The LocationType child text must match an enum constant name exactly; otherwise valueOf
		// throws and load wraps the error.
		DataLocationType type = DataLocationType.valueOf(KongaXmlUtils.getChildElementValue(location, "LocationType"));
		// A type may be added to both sets when it is marked as both a source and a target.
		if (isYes(location, "source"))
			sourceTypes.add(type);
		if (isYes(location, "target"))
			targetTypes.add(type);
	}

	private static boolean isYes(Element location, String named) {
		// Only the exact lowercase value yes counts; values such as Yes or true are treated as no.
		return "yes".equals(location.getAttribute(named));
	}

	public DataLocationType[] getSupportedSourceTypes() {
		return toArray(sourceTypes);
	}

	private static DataLocationType[] toArray(Set<DataLocationType> set) {
		// Copies into a new array sized to the set, keeping insertion order.
		return set.toArray(new DataLocationType[set.size()]);
	}

	public boolean isSupportedSourceType(DataLocationType ldt) {
		return sourceTypes.contains(ldt);
	}

	public DataLocationType[] getSupportedTargetTypes() {
		return toArray(targetTypes);
	}

	public boolean isSupportedTargetType(DataLocationType ldt) {
		return targetTypes.contains(ldt);
	}
}
