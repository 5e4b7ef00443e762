package org.alrania.integration.client.mapping.serverapi.webservice;

import org.alrania.integration.client.server.ServerCall;
import org.alrania.integration.data.structure.WebServiceOperationInfo;

/**
 *         Server calls regarding SOAP WebService Transformations.
 */
public interface WebServiceInfoProvider extends ServerCall {

	/**
	 * Server call: Gets the JTR specification for a given web service request and response pairs.
	 */
	void getInputAndOutputJTR(WebServiceOperationInfo info, GetWebServiceJtrCallback callback);

}
