/*
 * Server callback that receives the structures generated for a web service call, bundled as one
 * WebServiceCallStructures value.
 */
package org.alrania.integration.client.mapping.serverapi.webservice;

import org.alrania.integration.client.mapping.webservice.WebServiceCallStructures;
import org.alrania.integration.client.server.ServerCallback;

public interface GetWebServiceJtrCallback extends ServerCallback {
	
	void jtrGenerated(WebServiceCallStructures structures);
	
}
