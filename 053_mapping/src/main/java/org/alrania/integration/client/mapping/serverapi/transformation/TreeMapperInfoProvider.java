/*
 * Server calls that produce mapping structures. Each reports its result through a
 * GetMappingStructureCallback rather than a return value, and each takes a readOnly flag. The
 * calls differ in their source: one structure file with a root name, a request and response file
 * pair, or a web service operation from a WSDL file.
 */
package org.alrania.integration.client.mapping.serverapi.transformation;

import org.alrania.integration.client.mapping.serverapi.GetMappingStructureCallback;
import org.alrania.integration.client.server.ServerCall;
import org.alrania.integration.data.entity.id.WebServiceCallId;
import org.alrania.integration.data.entity.webservicecall.WebServiceOperationIdentifier;

/**
		 Server calls for generating mapping structures.
 */
public interface TreeMapperInfoProvider extends ServerCall {

	/**
	 * JsonMappingStructureFactory uses this call, with readOnly false for input and true for
	 * output.
	 */
	void getJtrForStructure(
		String fileOnServer,
		String selectedRootName,
		boolean readOnly,
		GetMappingStructureCallback callback
	);

	void getJtrForCombinedRequestAndResponse(
		String requestFileOnServer,
		String requestRootName,
		String responseFileOnServer,
		String responseRootName,
		boolean readOnly,
		GetMappingStructureCallback callback
	);

	void getJtrForWS(
		WebServiceCallId callId,
		String wsdlFile,
		String binding,
		WebServiceOperationIdentifier operation,
		String requestElement,
		String responseElement,
		boolean resolveImports,
		boolean readOnly,
		GetMappingStructureCallback callback
	);

}
