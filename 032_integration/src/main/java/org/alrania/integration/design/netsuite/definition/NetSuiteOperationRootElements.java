/*
 * Serializable pair holding the request and response root element names of an operation, both set
 * once in the constructor and read back by the getters.
 */
package org.alrania.integration.design.netsuite.definition;

import java.io.Serializable;

import org.alrania.integration.design.util.XsdGlobalElementName;

public class NetSuiteOperationRootElements implements Serializable{
	private final XsdGlobalElementName requestRoot;
	private final XsdGlobalElementName responseRoot;

	public NetSuiteOperationRootElements(XsdGlobalElementName requestRoot, XsdGlobalElementName responseRoot){
		this.requestRoot = requestRoot;
		this.responseRoot = responseRoot;
	}

	public XsdGlobalElementName getRequestRoot() {
		return this.requestRoot;
	}
	public XsdGlobalElementName getResponseRoot() {
		return this.responseRoot;
	}
}
