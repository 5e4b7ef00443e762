/*
 * Callback that receives the request and response structures fetched for a web service operation.
 */
package org.alrania.integration.client.ui.interchange.entity.webservice;

import org.alrania.integration.client.mapping.webservice.WebServiceCallStructures;

public interface CallStructureRetriever {

    void onJTRsRetrieved(WebServiceCallStructures structures);
}
