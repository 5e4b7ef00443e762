package org.alrania.integration.design.util;

import com.google.common.base.Strings;

import java.io.Serializable;

import org.alrania.integration.design.netsuite.definition.NetSuiteConstants;

public class XsdGlobalElementName implements Serializable { 


	private final String namespace;
	private final String localName;
	private final boolean isElement;

	private XsdGlobalElementName(String namespace, String localName, boolean isElement) {
		this.namespace = namespace; 
		this.localName = localName; 
		this.isElement = isElement; 
	}
	
	public static XsdGlobalElementName newInstance(String namespace, String localName, boolean isElement) {
		return new XsdGlobalElementName(namespace, localName, isElement);
	}

	public static XsdGlobalElementName newType(String namespace, String localName) {
		return new XsdGlobalElementName(namespace, localName, false);
	}

	public static XsdGlobalElementName newElement(String namespace, String localName) {
		return new XsdGlobalElementName(namespace, localName, true);
	}
	
	public String toExpandName() {
		if (Strings.isNullOrEmpty(namespace))
			return localName;
		return "{" + namespace + "}" + localName;
	}

	public String getNamespace() {
		return namespace; 
	}
	
	public String getLocalName() {
		return localName; 
	}
	
	public boolean isElement() {
		return isElement; 
	}

	public boolean isStandard() {
		return NetSuiteConstants.instance.isStandardNamespace(namespace); 
	}
	
	@Override
	public int hashCode() {
		return toString().hashCode(); 
	}
	
	
	@Override
	public String toString() {
		return toExpandName() + '(' + isElement + ')';
	}
	
	@Override
	public boolean equals(Object other) {
		if (other instanceof XsdGlobalElementName) {
			XsdGlobalElementName otherXsdElement = (XsdGlobalElementName) other;
			if (!otherXsdElement.localName.equals(localName)) return(false);
			if (otherXsdElement.isElement != isElement) return(false);
			if (otherXsdElement.namespace.equals(namespace)) return(true);
		}
		return(false);
	}

}
