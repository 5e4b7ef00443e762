/*
 * Contract for the place where known WSDLs live: list them, add a local one from bytes or a remote
 * one by URI, replace a local file, update credentials.
 */
package com.alrania.integration.salesforce.wsdl;

import java.io.File;

import org.alrania.integration.salesforce.LoginCredentials;

public interface KnownWsdlsStore {
	
	Iterable<KnownWsdl> getKnownWsdls();

	void addLocalWsdl(String name, byte[] content, LoginCredentials credentials);

	void replaceLocalWsdl(String name, File file);
	
	void addRemoteWsdl(String uri, LoginCredentials credentials);
	
	void updateCredentials(String name, LoginCredentials credentials);
}
