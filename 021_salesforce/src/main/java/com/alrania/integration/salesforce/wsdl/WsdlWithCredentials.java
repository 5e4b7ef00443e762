/*
 * Pairs a WSDL string with login credentials in final public fields; the list is stored as given,
 * not copied.
 */
package com.alrania.integration.salesforce.wsdl;

import java.util.List;

import org.alrania.integration.salesforce.LoginCredentials;

public final class WsdlWithCredentials {
	
	public final String wsdl;
	public final List<LoginCredentials> credentials;
	
	public WsdlWithCredentials(String wsdl, List<LoginCredentials> credentials) {
		this.wsdl = wsdl;
		this.credentials = credentials;
	}
}
