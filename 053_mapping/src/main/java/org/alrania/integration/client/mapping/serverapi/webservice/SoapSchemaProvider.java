package org.alrania.integration.client.mapping.serverapi.webservice;

import org.alrania.integration.client.server.ServerCall;
import org.alrania.integration.data.structure.WebServiceOperationInfo;

/**
 * generateXsds reports its outcome only through the callback, either as generated files or as
 * conflicts.
 */
public interface SoapSchemaProvider extends ServerCall {

	/**
	 * Server call: Generates XSD files from a given web service operation.
	 */
	void generateXsds(
		WebServiceOperationInfo webServiceOperationInfo,
		String outputFolder,
		String filePrefix,
		boolean overwrite,
		GenerateSoapSchemasCallback callBack
	);

}
