/*
 * Checked exception passed to upload callbacks when a local file cannot be read or a remote WSDL
 * address lacks '://'.
 */
package org.alrania.integration.server.implementation.webservice.interchange.webservice.impl;

class WsdlInfoProviderImplException extends Exception {
	
	private static final long serialVersionUID = -2755840752864291082L;
	
	public WsdlInfoProviderImplException(String message) {
		super(message);
	}
	
	public WsdlInfoProviderImplException(String message, Throwable cause) {
		super(message, cause);
	}
}
