/*
 * Base for debug-test calls to the treemapper web service. A subclass first calls init, which
 * builds a fresh service locator, sets its endpoint from the configuration, and caches the user,
 * password hash, server id and server name. The protected getters expose these cached values, so
 * they return null until init has succeeded. stopTest follows the same path to send a stop command
 * and logs failures instead of reporting them. checkDebuggingResult turns a TestResult into
 * completion, pause or cancellation.
 */
package org.alrania.integration.server.implementation.webservice.interchange.treemapper.impl;

import java.rmi.RemoteException;

import javax.xml.rpc.ServiceException;

import org.apache.axis.client.Stub;
import org.alrania.application.errorlog.ErrorLog;
import org.alrania.integration.client.server.IntegrationServerException;
import org.alrania.integration.client.server.ServerCallback;
import org.alrania.integration.client.server.ServerCallbackAdapter;
import org.alrania.integration.client.server.webservice.CppWebServiceConfiguration;
import org.alrania.integration.client.server.webservice.CppWebServiceServerCall;
import org.alrania.integration.common.server.ServerGuid;
import org.alrania.integration.debug.client.DebugService;
import org.alrania.integration.debug.client.DebugSession;
import org.alrania.integration.debug.client.TargetNode;
import org.alrania.integration.debug.client.TestResult;
import org.alrania.integration.debug.serverapi.ServerTestCall;
import org.alrania.integration.debug.serverapi.ServerTestCallback;
import org.alrania.integration.server.implementation.webservice.interchange.treemapper.client.DebuggingParameters;
import org.alrania.integration.server.implementation.webservice.interchange.treemapper.client.TreeMapperInfoProvider;
import org.alrania.integration.server.implementation.webservice.interchange.treemapper.client.TreeMapperInfoProviderServiceLocator;

/**
 * Base class for server calls.
 */
abstract class AbstractServerTestWsCall extends CppWebServiceServerCall implements ServerTestCall {

    /**
     * This service name is passed to configureWebservice so the configuration can resolve the
     * endpoint URL.
     */
    private static final String WS_NAME = "konga_treemapper_infoprovider";

    /**
     * The debug service is consulted only to learn which session is current when results arrive.
     */
    private final DebugService debugService;
    
    /**
     * These fields are written by init, and each successful init overwrites them.
     */
    private TreeMapperInfoProviderServiceLocator locator;
    private String user;
    private String password;
    private ServerGuid serverId;
    private String serverName;
 
    /**
     * Constructs the call.
     * @param configuration Configuration
     * @param debugService Debug service
     */
    public AbstractServerTestWsCall(
        CppWebServiceConfiguration configuration,
        DebugService debugService) {
        
        super(configuration);
        this.debugService = debugService;
    }
    
    @Override
    public void stopTest(final DebugSession session) {
    	
    	// The callback is an anonymous adapter with no overrides, so an init failure goes to the
    	// adapter's default handling and no stop request is sent.
    	if (!init(session, new ServerCallbackAdapter() {})) {
    		return;
    	}
    	
        try {
            TreeMapperInfoProvider provider = getLocator().getkonga_treemapper_infoprovider();
            // The timeout is applied before the remote call. This relies on the provider returned
            // by the locator being an Axis Stub.
            getConfiguration().setTimeOut((Stub) provider);
            
            provider.stop(getUser(), getPassword(), session.getId().toString());

        } catch (RemoteException e) {
        	logStopError(e);
        } catch (ServiceException e) {
        	logStopError(new IntegrationServerException("Failed to call webservice: " + e.getMessage(), e));
        } catch (Exception e) {
        	logStopError(e);
        }
    }

    /**
     * Should be called by subclasses at the beginning of the call to initialize the web
     * service locator.
     * @param session Session
     * @param callback Callback for errors
     * @return <code>true</code> if the webservice was initialized successfully and the call
     *     can continue, <code>false</code> if the callback was notified of the error
     */
    protected final boolean init(
    	DebugSession session, ServerCallback callback) {

        try {
        	// A new locator is created on every init, so no endpoint setting carries over from an
        	// earlier call.
        	locator = new TreeMapperInfoProviderServiceLocator();
        	
            StringBuilder urlBuf = new StringBuilder();
            // configureWebservice writes the endpoint URL into urlBuf. When it returns false, init
            // stops and reports failure.
            if (!(getConfiguration().configureWebservice(
            		locator,
                    WS_NAME,
                    urlBuf, 
                    callback))) {
            	
                return false;
            }
            locator.setkonga_treemapper_infoproviderEndpointAddress(urlBuf.toString());
            
            user = getConfiguration().getUserName();
            password = getConfiguration().getPasswordHash();
            serverId = getConfiguration().getServerId();
            serverName = getConfiguration().getServerName();
        } catch (Exception e) {
        	callback.caught(e);
        	return false;
        }
        return true;
    }
    
    /**
     * Returns a set of default debugging parameters for passing to webservice calls.
     * @return Parameters
     */
    protected static final DebuggingParameters getDefaultDebuggingParams() {
    	DebuggingParameters params = new DebuggingParameters();
    	// The default command is "Run". Callers that need another command override it on the
    	// returned object.
    	params.setCommand("Run");
    	return params;
    }
    
    /**
     * Returns the target node path of a session, as a string.
     * @param session Session 
     * @return Path
     */
    protected static final String getTargetNodePath(DebugSession session) {
    	TargetNode node = session.getTargetNode();
    	// Returns null when the session has no target node.
    	return node == null ? null : node.getPath();
    }

    /**
     * A result is applied only if the session is an isolated test or is still the debug service's
     * current session; otherwise the callback is told the call was cancelled. An applied result
     * completes the test when its call stack is empty and pauses the session otherwise. For
     * example, a call stack of length 2 pauses the session, while length 0 completes it.
     */
    protected final void checkDebuggingResult(
        DebugSession session,
        TestResult result, 
        ServerTestCallback callback) {

        if (session.isIsolatedTest() || session.getId().equals(debugService.getCurrentSessionId())) {
        	
            final boolean isFinished = isTestComplete(result);
            if (isFinished) {
                callback.completed(session, result);
            } else {
                session.paused(result);
            }
        } else {
            callback.cancelled();
        }
    }
    
    private static boolean isTestComplete(TestResult response) {
    	
        /* The test is complete when the current callstack is empty. */
        return response.getCallStack().length == 0;
    }
    
    protected final TreeMapperInfoProviderServiceLocator getLocator() {
        return locator;
    }
    
    protected final String getUser() {
        return user;
    }
    
    protected final String getPassword() {
        return password;
    }
    
    protected final ServerGuid getServerId() {
        return serverId;
    }
    
    protected final String getServerName() {
        return serverName;
    }
    
    /**
     * The log entry is filed under the concrete subclass, because getClass is evaluated at
     * runtime.
     */
    private void logStopError(Exception e) {
    	
    	ErrorLog.log(
    			this.getClass(), 
    			"An error occurred on the server side while handling the stop command.", 
    			e);
    }
}
