/*
 * Provides SOAP envelope and schema namespace constants, plus a singleton that holds the supported
 * operation names and a set of standard namespaces. The constructor is private, so the instance
 * methods are reached through instance.
 */
package org.alrania.integration.design.netsuite.definition;

import com.google.common.collect.Sets;

import java.util.Set;

public class NetSuiteConstants{
	
	public final static String ENVELOPENAMESPACE = "http://schemas.xmlsoap.org/soap/envelope/";
	public final static String ENVELOPENAMESPACEPREFIX = "soapenv";
	public final static String XSITYPENAMESPACE = "http://www.w3.org/2001/XMLSchema-instance";
	public final static String XSITYPENAMESPACEPREFIX = "xsi";
	public final static String XSITYPEQNAME = "xsi:type";
	public final static String ENVELOPENAME = "Envelope";
	public final static String ENVELOPEHEADER = "Header";
	public final static String ENVELOPEBODY = "Body";
	public final static String ENVELOPEFAULT = "Fault";
	public final static String TARGETNAMESPACEATTRIBUTE = "targetNamespace";
	/**
	 * xsdNamespace is a compile-time constant, so the constructor that runs here already sees its
	 * value even though it is declared on the next line.
	 */
	public final static NetSuiteConstants instance = new NetSuiteConstants();
	public final static String xsdNamespace = "http://www.w3.org/2001/XMLSchema";

	/**
	 * Operation names the connector lists, and search is the only one isNetSuiteSearchOperation
	 * picks out.
	 */
	public String[] supportedOperations = new String[]{
			"search",
			"deleteList", 
			"upsertList", 
			"updateList",
			"addList"
	};
	
	/**
	 * Matching is exact string equality, which is why the WSDL namespaces are added both with and
	 * without a trailing slash.
	 */
	Set<String> standardNamespaces = Sets.newHashSet();
	
	private NetSuiteConstants() {		
		standardNamespaces.add(xsdNamespace);	
		standardNamespaces.add("http://schemas.xmlsoap.org/wsdl/soap/");
		standardNamespaces.add("http://schemas.xmlsoap.org/wsdl/soap");
		standardNamespaces.add("http://schemas.xmlsoap.org/wsdl/");
		standardNamespaces.add("http://schemas.xmlsoap.org/wsdl");
	}
	
	public boolean isNetSuiteSearchOperation(String operation) {
		// Case-sensitive exact match, and a null operation throws NullPointerException.
		return operation.equals("search");
	}
	
	public boolean isStandardNamespace(String namespace) {
		return standardNamespaces.contains(namespace);
	}

	/**
	 * Returns false for null rather than throwing.
	 */
	public boolean isXsdNamespace(String targetNamespace) {
		return xsdNamespace.equals(targetNamespace);
	}

}
