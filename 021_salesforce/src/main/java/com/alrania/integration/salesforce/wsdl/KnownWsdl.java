/*
 * Contract for a named known WSDL that can be copied into a project's file store, uploaded to the
 * server and asked for its stored login credentials.
 */
package com.alrania.integration.salesforce.wsdl;

import java.util.List;

import org.alrania.application.filestore.FileStore;
import org.alrania.application.filestore.FileStoreException;
import org.alrania.integration.salesforce.LoginCredentials;

public interface KnownWsdl {

	String getName();

	void addToProjectFiles(FileStore store) throws FileStoreException;
	
	void uploadToServer();
	
	List<LoginCredentials> getListOfCredentials();
}
