/*
 * Indexes the derived types of one schema base type by local name. The constructor resolves the
 * base type through NetSuiteDerivedTypes and copies that base's derived type list into a map.
 * Lookups, membership checks and getRecordTypes then work only on this map and never go back to
 * NetSuiteDerivedTypes.
 */
package org.alrania.integration.design.netsuite.definition;

import com.google.common.collect.Maps;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;

import org.alrania.integration.design.exception.ConnectorNetSuiteDefinitionError;
import org.alrania.integration.design.util.XsdGlobalElementName;

/**
 * 
 * Represents
 * an xsd:complexType base type and its derived types
 * of the form
 * xsd:extension base="tns:BaseType"
 * xsd:sequence
 */
@SuppressWarnings("serial")
public class ConnectorNetSuiteDerivedTypes implements Serializable {

	private final XsdGlobalElementName baseType;	
	private final Map<String, XsdGlobalElementName> derivedTypeRefs;

	public ConnectorNetSuiteDerivedTypes(String baseTypeName, NetSuiteDerivedTypes netSuiteDerivedTypes) {
		this.baseType = netSuiteDerivedTypes.getBaseTypeExists(baseTypeName);
		this.derivedTypeRefs = Maps.newHashMap();
		
		for (XsdGlobalElementName derivedType: netSuiteDerivedTypes.getDeriveTypes(baseType)) {
			// Entries are keyed by local name alone, so when two derived types share a local name
			// in different namespaces, the one added last replaces the other.
			addDeriveTypeRef(derivedType);
		}
	}

	/**
	 * Throws ConnectorNetSuiteDefinitionError instead of returning null, naming the base type in
	 * "{namespace}localName" form.
	 */
	public XsdGlobalElementName getDerivedObjectExists(String derivedTypeName) {
		XsdGlobalElementName derivedType = derivedTypeRefs.get(derivedTypeName);
		if (derivedType == null) {
			throw new ConnectorNetSuiteDefinitionError(derivedTypeName + " is not a derived type of {"
					+ baseType.getNamespace() + "}" + baseType.getLocalName());
		}
		return derivedType;
	}

	public boolean isBaseType(XsdGlobalElementName objectRef) {
		return this.baseType.equals(objectRef);
	}
	
	public XsdGlobalElementName getBaseType() {
		return this.baseType;
	}

	private void addDeriveTypeRef(XsdGlobalElementName objectRef) {
		derivedTypeRefs.put(objectRef.getLocalName(), objectRef);
	}

	public boolean containsKey(String key) {
		return derivedTypeRefs.containsKey(key);		
	}
	
	public boolean isEmpty() {
		return derivedTypeRefs.isEmpty();		
	}
	
	/**
	 * Returns the map's live key view, so removing from it also removes derived types.
	 */
	public Set<String> getKeySet() {
		return derivedTypeRefs.keySet();		
	}

	/**
	 * Maps each derived local name to its namespace. A null set means no filter, and names in the
	 * set that are not derived types are ignored; for example, a set of {"A", "Z"} with only A
	 * derived gives just A.
	 */
	public Map<String, String> getRecordTypes(Set<String> objectColumnNames) {
		Map<String, String> objectNameRefs = Maps.newHashMap();
		for (Map.Entry<String, XsdGlobalElementName> entry: derivedTypeRefs.entrySet()) {
			if (objectColumnNames == null || objectColumnNames.contains(entry.getKey())) {
				objectNameRefs.put(entry.getKey(), entry.getValue().getNamespace());
			}
		}
		return objectNameRefs;
	}
	
}
