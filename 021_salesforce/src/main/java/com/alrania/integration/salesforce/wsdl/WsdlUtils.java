/*
 * Holds the WSDL and SOAP-binding namespace URIs and names that the parser shares.
 */
package com.alrania.integration.salesforce.wsdl;

import org.w3c.dom.Node;

final class WsdlUtils {
	
	public static final String WSDL_NAMESPACE = "http://schemas.xmlsoap.org/wsdl/";
	public static final String SOAP_NAMESPACE = "http://schemas.xmlsoap.org/wsdl/soap/";
	
	public static final String LOCATION_ATTRIBUTE = "location";
	
	public static final String DEFINITIONS = "definitions";
	
	/**
	 * Compares namespace URI and local name, so the document's prefix does not matter; a DOM built
	 * without namespace support reports null and fails.
	 */
	public static boolean isDefinitionsNode(Node node) {
		String namespace = node.getNamespaceURI();
		String localName = node.getLocalName();
		return WSDL_NAMESPACE.equals(namespace) && DEFINITIONS.equals(localName);
	}
	
	private WsdlUtils() {
		// don't instantiate me
	}
}
