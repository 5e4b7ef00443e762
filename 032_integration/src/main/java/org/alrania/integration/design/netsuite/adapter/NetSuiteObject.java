/*
 * Pairs an XSD global element name, which is the object's type, with the element name the object
 * appears under. When only the type is given, its local name is also used as the element name.
 */
package org.alrania.integration.design.netsuite.adapter;

import org.alrania.integration.design.util.XsdGlobalElementName;

public class NetSuiteObject {

	private final String objectElementName;
	private final XsdGlobalElementName objectType;

	public NetSuiteObject(XsdGlobalElementName objectType) {
		this(objectType.getLocalName(), objectType);
	}

	public NetSuiteObject(String objectElementName, XsdGlobalElementName objectType) {
		this.objectElementName = objectElementName;
		this.objectType = objectType;
	}

	public String getObjectElementName() {
		return objectElementName;
	}

	public String getTypeNamespace() {
		return objectType.getNamespace();
	}

	public String getTypeLocalName() {
		return objectType.getLocalName();
	}

	public XsdGlobalElementName getTypeXsdGlobalElementName() {
		return objectType;
	}

	/**
	 * Compares the type only; two objects with different element names but the same type match.
	 */
	public boolean isType(XsdGlobalElementName xsdGlobalName) {
		return objectType.equals(xsdGlobalName);
	}

}
