/*
 * Server callback that receives the possible root names of a schema file as a collection.
 */
package org.alrania.integration.client.mapping.serverapi.xml;

import java.util.Collection;

import org.alrania.integration.client.server.ServerCallback;

/**
	Callback for server method {@link XmlInfoProvider#getPossibleRootNames(ServerFile, GetRootNamesCallback)}.
 */
public interface GetRootNamesCallback extends ServerCallback {
	
	void rootNamesRetrieved(Collection<String> rootNames);
	
}
