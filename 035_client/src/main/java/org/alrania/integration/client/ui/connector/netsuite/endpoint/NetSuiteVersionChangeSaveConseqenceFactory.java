/*
 * Creates a save consequence for each endpoint page being saved; the consequence checks for a WSDL
 * version change and can refresh dependent functions. The refresh job factory is taken from the
 * endpoint config on the first getSaveConsequence call and kept for later ones, so building it
 * waits until then.
 */
package org.alrania.integration.client.ui.connector.netsuite.endpoint;

import com.google.common.base.Optional;

import org.alrania.integration.client.ui.connector.netsuite.function.RefreshNetSuiteFunctionJobFactory;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPage;
import org.alrania.integration.client.ui.interchange.component.page.entity.SaveConsequence;
import org.alrania.integration.client.ui.interchange.component.page.entity.SaveConsequenceFactory;

public class NetSuiteVersionChangeSaveConseqenceFactory implements SaveConsequenceFactory{

    private RefreshNetSuiteFunctionJobFactory refreshJobFactory;
    private final NetSuiteEndpointConfig endpointConfig;
            
    public NetSuiteVersionChangeSaveConseqenceFactory(
    		NetSuiteEndpointConfig endpointConfig){
    	this.refreshJobFactory = null;
    	this.endpointConfig = endpointConfig;
    }
    
    @Override
    public Optional<? extends SaveConsequence> getSaveConsequence(
            IntegrationEntityPage page) {
        if (refreshJobFactory == null){
        	refreshJobFactory = endpointConfig.getRefreshJobFactory();
        }
        NetSuiteEndpointPageWrapper endpointPage = 
                new NetSuiteEndpointPageWrapper(page);
        SaveConsequence consequence = 
                new NetSuiteVersionChangeSaveConseqence(endpointPage, refreshJobFactory);
        // Always present, because the consequence itself decides whether to prompt or refresh.
        return Optional.of(consequence);
    }

}
