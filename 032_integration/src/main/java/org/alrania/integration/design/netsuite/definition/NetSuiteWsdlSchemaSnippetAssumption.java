/*
 * Rejects a schema snippet by throwing ConnectorNetSuiteDefinitionError when it contains "<xs"
 * anywhere; the plain substring test also matches "<xsd".
 */
package org.alrania.integration.design.netsuite.definition;

import org.alrania.integration.design.exception.ConnectorNetSuiteDefinitionError;

public class NetSuiteWsdlSchemaSnippetAssumption {
	
	public static final void validate( final String snippet )  {
		
		if (snippet.contains("<xs")) {
			
			throw new ConnectorNetSuiteDefinitionError("wsdl contains <xs. "
					+ "Not Implemented : snippet " + snippet);
			
		}
		
	}
}
