/*
 * Callback for SOAP schema generation, with one method for success and one that lists conflicting
 * file names.
 */
package org.alrania.integration.client.mapping.serverapi.webservice;

import org.alrania.integration.client.server.ServerCallback;

public interface GenerateSoapSchemasCallback extends ServerCallback {
	
	void filesWereGenerated();
	void fileConflictsDetected(String[] conflictingFilenames);
	
}
