/*
 * Holds the XML text of one schema global element together with the names of the other global
 * elements it depends on.
 */
package org.alrania.integration.design.netsuite.definition;

import java.io.Serializable;
import java.util.Set;

import org.alrania.integration.design.util.XsdGlobalElementName;

public class NetSuiteSchemaGlobalElement implements Serializable {

	/**
	 * Stored as passed and not copied, so removeBaseTypeDepends also changes the caller's set, and
	 * with an unmodifiable set that call throws.
	 */
	private final Set<XsdGlobalElementName> dependsGlobalElements;

	private final String xmlString;

	
	public NetSuiteSchemaGlobalElement( final Set<XsdGlobalElementName> dependsGlobalElements, final String xmlString ) {
		
		this.dependsGlobalElements = dependsGlobalElements;
		this.xmlString = xmlString;
	}
	
	public String getXmlString() {
		return xmlString;
	}
	
	public Set<XsdGlobalElementName> getDependsGlobalElements() {
		return dependsGlobalElements;
	}
	
	/**
	 * Removes the given base type from the dependencies of this element.
	 * @param basetype
	 */
	public void removeBaseTypeDepends(final XsdGlobalElementName basetype) {
		dependsGlobalElements.remove(basetype);
	}
}
