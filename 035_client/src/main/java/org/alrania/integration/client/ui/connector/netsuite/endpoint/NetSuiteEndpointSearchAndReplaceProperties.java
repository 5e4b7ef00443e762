/*
 * Declares the NetSuite endpoint fields open to search and replace: email and WSDL download URL as
 * string properties, and the sandbox flag as a boolean property that also takes false as its third
 * argument.
 */
package org.alrania.integration.client.ui.connector.netsuite.endpoint;

import org.alrania.integration.client.entity.search.ReplaceableKeyValueBooleanProperty;
import org.alrania.integration.client.entity.search.ReplaceableKeyValueStringProperty;
import org.alrania.integration.client.ui.connector.EndpointSearchAndReplaceMetaData;

public final class NetSuiteEndpointSearchAndReplaceProperties extends EndpointSearchAndReplaceMetaData{
    
    public NetSuiteEndpointSearchAndReplaceProperties(){
        
        super(new ReplaceableKeyValueStringProperty("Email","email"),
              new ReplaceableKeyValueStringProperty("WsdlDownLoadUrl","wsdldownloadurl"),
              new ReplaceableKeyValueBooleanProperty("Sandbox","sandbox",false)
              );
    }
    
}
