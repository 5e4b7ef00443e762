/*
 * Calls the tree-mapper info-provider web service through an Axis stub, either to get mapping tree
 * structures or to load a source data tree, and reports outcomes through callbacks instead of
 * return values. Every public method first calls init. init builds a new service locator, sets its
 * endpoint from the CppWebServiceConfiguration, and stores the user, password hash, server id and
 * server name in fields that later steps read, so nothing reaches the stub unless init succeeds.
 * Each structure method fetches a compressed base64 string, decodes and inflates it, and parses it
 * with MappingTreeStructureFactory. Remote faults are sent to callback.caught after passing
 * through convert, and service exceptions after being wrapped in IntegrationServerException.
 */
package org.alrania.integration.server.implementation.webservice.interchange.treemapper.impl;

import java.rmi.RemoteException;
import java.util.zip.DataFormatException;

import javax.xml.rpc.ServiceException;

import org.apache.axis.client.Stub;
import org.alrania.integration.client.mapping.serverapi.GetMappingStructureCallback;
import org.alrania.integration.client.mapping.serverapi.transformation.TreeMapperInfoProvider;
import org.alrania.integration.client.server.IntegrationServerException;
import org.alrania.integration.client.server.AlraniaServerEncoding;
import org.alrania.integration.client.server.ServerCallback;
import org.alrania.integration.client.server.webservice.CppWebServiceConfiguration;
import org.alrania.integration.client.server.webservice.CppWebServiceServerCall;
import org.alrania.integration.common.server.ServerGuid;
import org.alrania.integration.data.entity.id.TransformationId;
import org.alrania.integration.data.entity.id.WebServiceCallId;
import org.alrania.integration.data.entity.webservicecall.WebServiceOperationIdentifier;
import org.alrania.integration.loadsource.serverapi.LoadSourceDataCallback;
import org.alrania.integration.loadsource.serverapi.LoadSourceDataInput;
import org.alrania.integration.loadsource.serverapi.LoadSourceDataProvider;
import org.alrania.integration.loadsource.serverapi.SourceDataEncodingException;
import org.alrania.integration.plugin.pipeline.PipelinePosition;
import org.alrania.integration.server.implementation.webservice.interchange.treemapper.client.PipelinePositionStruct;
import org.alrania.integration.server.implementation.webservice.interchange.treemapper.client.TreeMapperInfoProviderServiceLocator;
import org.alrania.integration.server.implementation.webservice.interchange.treemapper.client.WebServiceMethodData;
import org.alrania.integration.server.implementation.webservice.interchange.treemapper.client.WsLoadSourceDataInput;
import org.alrania.integration.server.implementation.webservice.interchange.treemapper.client.WsLoadSourceResult;
import org.alrania.integration.structure.mapping.MappingTreeStructureFactory;

/**
 * Class is used to make external calls to run the web service TreeMapperInfoProvider.
 */
public final class TreeMapperInfoProviderWsImpl extends CppWebServiceServerCall implements TreeMapperInfoProvider, LoadSourceDataProvider {
	
	/**
	 * The name of the web service, which configureWebservice uses to resolve this service's
	 * endpoint.
	 */
	private static final String WS_NAME = "konga_treemapper_infoprovider";
	//Holds the service information.
	private TreeMapperInfoProviderServiceLocator locator;
	//Holds the user name.
	private String user;
	//Holds the password.
	private String password;

	/**
	 * Set by init together with serverName, then passed to LoadSourceDataResultImpl so the loaded
	 * result records which server produced it.
	 */
	private ServerGuid serverId;
	
	private String serverName;

	/**
	 * Only the configuration is stored here; the locator and credentials stay unset until init
	 * runs at the start of a call.
	 */
	public TreeMapperInfoProviderWsImpl(final CppWebServiceConfiguration svrConfig) {
		super(svrConfig);		
	}

	/**
	 * Asks the service for the tree structure of a stored structure file and passes the parsed
	 * tree to callback.jtrGenerated. Failures go to callback.caught instead.
	 */
	public void getJtrForStructure(final String guid, final String fileName, final boolean target,
			final GetMappingStructureCallback callback){

		// If init returns false, the method returns without calling either jtrGenerated or caught
		// on the callback.
		if (!init(callback)) {
			return;
		}
		
		try {
			String compressedBase64String = getJtrForStructureImpl(guid, fileName, target);
			// Reverses the server's encoding: base64 decode first, then inflate. An inflation
			// failure throws DataFormatException, which is passed to the callback unchanged.
			String jtr                  = AlraniaServerEncoding.base64DecodeAndInflateString(compressedBase64String);
			final Object rootNode = null;
			callback.jtrGenerated(MappingTreeStructureFactory.fromString(jtr));
        }
        catch (DataFormatException e) {
        	callback.caught(e);
        }
        catch (java.rmi.RemoteException soapFault) {	
			// convert, inherited from CppWebServiceServerCall, turns the remote fault into the
			// exception that the callback receives.
			callback.caught(convert(soapFault));
		}
		catch (javax.xml.rpc.ServiceException serviceException) {
			callback.caught(new IntegrationServerException("Failed to call webservice: " + serviceException.getMessage(), serviceException));
		}

	}

    /**
     * Retrieves the jtr from the web service.
     * 
     * @param guid
     * @param fileName
     * @param target
     * @return the compressed, base64 encoded jtr
     * @throws RemoteException
     * @throws ServiceException
     */
    private String getJtrForStructureImpl(final String guid, final String fileName, final boolean target) throws RemoteException, ServiceException {
        // A stub is taken from the locator that init just configured. Its timeout is applied
        // before the remote call so the call respects the configured limit.
        final org.alrania.integration.server.implementation.webservice.interchange.treemapper.client.TreeMapperInfoProvider treeMapperInfoProvider = locator.getkonga_treemapper_infoprovider();
        final CppWebServiceConfiguration configuration = getConfiguration();
        configuration.setTimeOut((Stub) treeMapperInfoProvider);
        final String compressedBase64String = treeMapperInfoProvider.getJtrForStructureFile(user, password,
                guid, fileName, target);
        return compressedBase64String;
    }

	/**
	 * Same flow as getJtrForStructure, but asks for the tree of combined request and response data
	 * identified by a guid, two data paths and a web service call guid.
	 */
	public void getJtrForCombinedRequestAndResponse(final String combinedRequestAndResponseDataGuid, 
			final String requestDataPath, 
			final String responseDataPath,
			final String webServiceCallGuid, 			
			final boolean target,
			final GetMappingStructureCallback callback ) {
		if (!init(callback)) {
			return;
		}
		
		try {
			String compressedBase64String = getJtrForCombinedRequestAndResponseImpl(combinedRequestAndResponseDataGuid, requestDataPath, responseDataPath, webServiceCallGuid, target);
			String jtr                  = AlraniaServerEncoding.base64DecodeAndInflateString(compressedBase64String);
			final Object rootNode = null;
			callback.jtrGenerated(MappingTreeStructureFactory.fromString(jtr));
        }
        catch (DataFormatException e) {
        	callback.caught(e);
        }
        catch (java.rmi.RemoteException soapFault) {	
			callback.caught(convert(soapFault));

		}
		catch (javax.xml.rpc.ServiceException serviceException) {
			callback.caught(new IntegrationServerException("Failed to call webservice: " + serviceException.getMessage(), serviceException));
		}
	}
	
    /**
     * Retrieves the jtr for a combined request and response from the web service.
     * 
     * @param combinedRequestAndResponseDataGuid
     * @param requestDataPath
     * @param responseDataPath
     * @param webServiceCallGuid
     * @param target
     * @return the compressed, base64 encoded jtr
     * @throws RemoteException
     * @throws ServiceException
     */
    private String getJtrForCombinedRequestAndResponseImpl(final String combinedRequestAndResponseDataGuid, 
			final String requestDataPath, 
			final String responseDataPath,
			final String webServiceCallGuid, 
			final boolean target) throws RemoteException, ServiceException {
        final org.alrania.integration.server.implementation.webservice.interchange.treemapper.client.TreeMapperInfoProvider treeMapperInfoProvider = locator.getkonga_treemapper_infoprovider();
        
        final CppWebServiceConfiguration configuration = getConfiguration();
        configuration.setTimeOut((Stub) treeMapperInfoProvider);
        
        final String compressedBase64String = treeMapperInfoProvider.getJtrForCombinedRequestAndResponse(user, password, 
        		combinedRequestAndResponseDataGuid,
        		requestDataPath,
        		responseDataPath,
        		webServiceCallGuid,
        		target);
        return compressedBase64String;
    }

	/**
	 * Gets the service information, including url, user name and password.
	 * 
	 * @param callback
	 * @return boolean indicating success
	 */
	private boolean init(ServerCallback callback) {
		// The locator is rebuilt on every call, so each call uses the endpoint that the
		// configuration gives at that moment.
		locator = new TreeMapperInfoProviderServiceLocator();

		final StringBuilder endpointBuilder = new StringBuilder();
		// configureWebservice fills endpointBuilder with the endpoint address. When it returns
		// false, init stops before the endpoint and credentials are set.
		if ( !getConfiguration().configureWebservice(locator, WS_NAME, endpointBuilder, callback) ) {
			return false;
		}
		locator.setkonga_treemapper_infoproviderEndpointAddress(endpointBuilder
				.toString());

		user = getConfiguration().getUserName();
		// The password hash, not a plain password, is sent as the password argument of every
		// remote call.
		password = getConfiguration().getPasswordHash();

		// The server identity is refreshed on each init, so later results carry the values from
		// the current configuration.
		this.serverId = getConfiguration().getServerId();
		this.serverName = getConfiguration().getServerName();
		
		return true;
	}

	/**
	 * Asks for the tree of a web service call's request or response message, chosen by isRequest.
	 * The operation and binding details are packed into a WebServiceMethodData.
	 */
	public void getJtrForWS(final WebServiceCallId wscId, final String wsdlGuid, final String binding,
			WebServiceOperationIdentifier opId, String opStyle, String soapBodyUse, final boolean target,
			final boolean isRequest, final GetMappingStructureCallback callback) {
		if (!init(callback)) {
			return;
		}
		try {
			String compressedBase64String = getJtrForWSImpl(wscId, wsdlGuid, binding, opId, opStyle, soapBodyUse, target,
		    		isRequest);
			
			// Uses the same decode-and-inflate step as the other structure methods before parsing
			// the tree.
			String jtr= AlraniaServerEncoding.base64DecodeAndInflateString(compressedBase64String);
			
			final Object unusedRootNode = null;
			callback.jtrGenerated(MappingTreeStructureFactory.fromString(jtr));
		}
        catch (java.rmi.RemoteException soapFault) {	
        	callback.caught(convert(soapFault));
		} catch (DataFormatException e) {
			callback.caught(e);
		} 
		catch (javax.xml.rpc.ServiceException serviceException) {
			callback.caught(new IntegrationServerException("Failed to call webservice: " + serviceException.getMessage(), serviceException));
		}
	}
	
	
	/**
     * Retrieves the jtr for a web service call from the web service.
     * 
     * @param wscId 
     * @param wsdlGuid 
     * @param binding
     * @param opId 
     * @param opStyle
     * @param bodyUse 
     * @param target
     * @param isRequest
     * @return the compressed, base64 encoded jtr
     * @throws RemoteException
     * @throws ServiceException
     */
    private String getJtrForWSImpl(final WebServiceCallId wscId, final String wsdlGuid, final String binding, 
    					WebServiceOperationIdentifier opId, String opStyle, String bodyUse, 
    					final boolean target,
                        final boolean isRequest) 
    throws RemoteException, ServiceException {
		
        final org.alrania.integration.server.implementation.webservice.interchange.treemapper.client.TreeMapperInfoProvider treeMapperInfoProvider = locator.getkonga_treemapper_infoprovider();
        final CppWebServiceConfiguration configuration = getConfiguration();
        configuration.setTimeOut((Stub) treeMapperInfoProvider);
        
	    // Bundles all operation details into one request object. opId supplies the input,
	    // operation and output names, and the call id is sent as its string form.
	    final WebServiceMethodData wsMethodData = new WebServiceMethodData();
	    wsMethodData.setBinding(binding);
	    wsMethodData.setIsTarget(target);
	    wsMethodData.setIsWSRequest(isRequest);
	    // opId and wscId must be non-null, because their getters and toString are called directly.
	    wsMethodData.setOpInput(opId.getInputName());
	    wsMethodData.setOpName(opId.getOperationName());
	    wsMethodData.setOpOutput(opId.getOutputName());
	    wsMethodData.setOpStyle(opStyle);
	    wsMethodData.setSoapBodyUse(bodyUse);
	    wsMethodData.setWsdlGuid(wsdlGuid);
	    wsMethodData.setWsGuid(wscId.toString());

	    final String compressedBase64String = treeMapperInfoProvider.getJtrForWS(this.user, this.password, 
				wsMethodData);
        return compressedBase64String;
    }

    public void loadSourceDataTree(LoadSourceDataInput loadSourceData,
                                   TransformationId transformationId,
                                   LoadSourceDataCallback callback) {
        if (!init(callback)) {
            return;
        }
        
        // Each plugin position is converted to a PipelinePositionStruct. A null or empty plugin
        // array leaves pipelinePluginsStruct null, so the request carries null rather than an
        // empty array.
        PipelinePosition[] pipelinePlugins = loadSourceData.getPlugins();
        PipelinePositionStruct[] pipelinePluginsStruct = null;
        if (pipelinePlugins != null && pipelinePlugins.length > 0) {
        	pipelinePluginsStruct = new PipelinePositionStruct[pipelinePlugins.length];
        	int count = 0;

        	for (PipelinePosition pluginPos: pipelinePlugins) {
        		PipelinePositionStruct pipelinePositionStruct = new PipelinePositionStruct();
        		pipelinePositionStruct.setEntityType(pluginPos.getEntityType().getId());
        		pipelinePositionStruct.setExecutionOrder(pluginPos.getExecutionOrder());
        		// The plugin guid field is filled from the plugin id's getName, and the entity
        		// type is sent as its id.
        		pipelinePositionStruct.setPluginGuid(pluginPos.getPluginId().getName());
        		pipelinePositionStruct.setRelativePosition(pluginPos.getRelativePosition().toString());
        		
        		// count advances by one per loop pass and the array is sized to
        		// pipelinePlugins.length, so the array is exactly full after the loop; with three
        		// plugins, slots 0, 1 and 2 are filled.
        		pipelinePluginsStruct[count++] = pipelinePositionStruct;
        	}
        }
        
        
        
        try {
            final org.alrania.integration.server.implementation.webservice.interchange.treemapper.client.TreeMapperInfoProvider tmip = locator.getkonga_treemapper_infoprovider();
            final CppWebServiceConfiguration config = getConfiguration();
            config.setTimeOut((Stub) tmip);

    		WsLoadSourceDataInput wsLoadSourceData = new WsLoadSourceDataInput();
    		wsLoadSourceData.setCompressedBase64EncodedData(loadSourceData.getCompressedBase64EncodedData());
    		wsLoadSourceData.setPipelinePlugins(pipelinePluginsStruct);
    		// The transformation id is sent as its string form, and transformationId is also
    		// handed to the result object below, so it must be non-null.
    		wsLoadSourceData.setTransformationGuid(transformationId.toString());
            final WsLoadSourceResult result = tmip.loadSourceData(this.user, this.password, wsLoadSourceData);
            // Checked after the blocking remote call returns. If the thread was interrupted
            // meanwhile, the result is discarded and only callback.cancelled is called.
            // isInterrupted leaves the interrupt flag set.
            if (Thread.currentThread().isInterrupted()) {
                callback.cancelled();
                return;
            }
            
            callback.sourceDataTreeGenerated(new LoadSourceDataResultImpl(result, serverId, serverName, transformationId));
        }
        catch (SourceDataEncodingException soapFault) {
			callback.caught(soapFault);
        }
        catch (java.rmi.RemoteException soapFault) {
			callback.caught(convert(soapFault));
        }
        catch (javax.xml.rpc.ServiceException serviceException) {
            callback.caught(new IntegrationServerException("Failed to call webservice: "
                    + serviceException.getMessage(), serviceException));
        }
    }
    


}
