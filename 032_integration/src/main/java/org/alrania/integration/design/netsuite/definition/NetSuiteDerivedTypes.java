package org.alrania.integration.design.netsuite.definition;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;

import org.alrania.integration.design.exception.ConnectorNetSuiteDefinitionError;
import org.alrania.integration.design.util.XsdGlobalElementName;

/**
 * generate one baseType to a set of (all) derivedTypes mapping
 * for example: baseType: CustomRecord; 
 *  derivedTypes: [A, B]
 * key is baseType or baseTypeName
 *
 */

/**
 * "base type's name" to "base -> {derived}"
 */
public class NetSuiteDerivedTypes implements Serializable{
	/**
	 * Keyed by local name, so a second base type with the same local name in another namespace
	 * is refused as a duplicate.
	 */
	private final Map<String, XsdGlobalElementName> baseTypes = Maps.newHashMap(); //name -> global object
	private final Map<XsdGlobalElementName, Set<XsdGlobalElementName>> derivedTypes = Maps.newHashMap();

	/**
	 * Throws for an unknown name, while the overload that takes a type returns null.
	 */
	public Set<XsdGlobalElementName> getDeriveTypes(String baseTypeName) {
		XsdGlobalElementName baseType = getBaseTypeExists(baseTypeName);
		return this.derivedTypes.get(baseType);
	}

	public Set<XsdGlobalElementName> getDeriveTypes(XsdGlobalElementName baseType) {
		return this.derivedTypes.get(baseType);
	}

	private void putBaseTypeOrErrorOnDuplicate(XsdGlobalElementName baseType) {
		XsdGlobalElementName existsBaseType = this.baseTypes.get(baseType.getLocalName());
		if(existsBaseType != null){
			if(existsBaseType.equals(baseType)){
				return;
			}
			throw new ConnectorNetSuiteDefinitionError("duplicate base types: "+existsBaseType+" ;"+baseType);
		}
		// Registers the base type under its local name.
		this.baseTypes.put(baseType.getLocalName(), baseType);
	}
	public void put(XsdGlobalElementName baseType, Set<XsdGlobalElementName> derivedTypeSet) {
		putBaseTypeOrErrorOnDuplicate(baseType);
		// Replaces any existing derived set for this base type instead of merging into it.
		this.derivedTypes.put(baseType, derivedTypeSet);
	}

	public void putDerivedType(XsdGlobalElementName baseType, XsdGlobalElementName derivedType) {
		putBaseTypeOrErrorOnDuplicate(baseType);

		// The set is created on first use, so later calls add to it.
		Set<XsdGlobalElementName> set = getDeriveTypes(baseType);
		if (set == null) {
			set = Sets.newHashSet();
			this.derivedTypes.put(baseType, set);
		}
		set.add(derivedType);
	}

	public void remove(XsdGlobalElementName baseType) {
		this.baseTypes.remove(baseType.getLocalName());
		// Removes the type from both maps so they stay in step.
		this.derivedTypes.remove(baseType);
	}

	public boolean hasBaseType(String baseTypeName) {
		return this.baseTypes.containsKey(baseTypeName);
	}

	/**
	 * Throws rather than returning null. Call hasBaseType to test first.
	 */
	public XsdGlobalElementName getBaseTypeExists(String baseTypeName) {
		XsdGlobalElementName baseType = this.baseTypes.get(baseTypeName);
		if (baseType == null) {
			throw new ConnectorNetSuiteDefinitionError("no base type with name " + baseTypeName);
		}

		return baseType;
	}
}
