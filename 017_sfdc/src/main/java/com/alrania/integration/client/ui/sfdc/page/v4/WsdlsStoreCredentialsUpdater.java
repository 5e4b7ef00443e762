package com.alrania.integration.client.ui.sfdc.page.v4;

import org.alrania.integration.salesforce.LoginCredentials;

/**
 * Called by CredentialsSaveJob after each save and after each post-save revert.
 */
public interface WsdlsStoreCredentialsUpdater {

	/**
	 * Synchronizes the specified credentials with the WSDL store.
	 *
	 * @param credentials
	 *            the credentials to update
	 */
	void updateCredentials(LoginCredentials credentials);

}
