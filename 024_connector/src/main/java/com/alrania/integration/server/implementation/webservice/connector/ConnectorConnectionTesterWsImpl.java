/*
 * Tests connectivity to a connector endpoint through the remote engine service. testConnection
 * creates a Worker from the current configuration, which obtains the proxy, builds the endpoint
 * parameters and calls the engine. The Worker reports status outcomes to the callback itself. The
 * outer method turns checked remote and service exceptions into callback failures.
 */
package com.alrania.integration.server.implementation.webservice.connector;

import java.rmi.RemoteException;

import javax.xml.rpc.ServiceException;

import org.alrania.integration.client.connector.serverapi.TestConnectionCallback;
import org.alrania.integration.client.connector.serverapi.TestConnectorConnectionApi;
import org.alrania.integration.client.server.IntegrationServerException;
import org.alrania.integration.client.server.webservice.JavaWebServiceConfiguration;
import org.alrania.integration.client.server.webservice.JavaWebServiceServerCall;
import org.alrania.integration.client.server.webservice.WebServiceConfiguration;
import org.alrania.integration.data.connector.ConnectorEndpoint;
import org.alrania.integration.server.backend.webservice.connector.client.AlraniaConnectorEngine;
import org.alrania.integration.server.backend.webservice.connector.client.WsEndpointParameters;
import org.alrania.integration.server.backend.webservice.connector.client.WsStatus;
import org.alrania.lang.exception.NotImplementedYetException;

public final class ConnectorConnectionTesterWsImpl extends JavaWebServiceServerCall
                                                   implements TestConnectorConnectionApi {

    public ConnectorConnectionTesterWsImpl(JavaWebServiceConfiguration config) {
        super(config);
    }

    @Override
    public void testConnection(
            ConnectorEndpoint endpoint,
            TestConnectionCallback callback) {
        try {
            new Worker(getConfiguration()).
                testConnection(endpoint, callback);
        }
        catch (RemoteException e) {
            // RemoteException is translated by the configuration, and ServiceException is wrapped
            // with its message prefixed; either way, the outcome reaches only the callback.
            callback.caught(convert(e));
        }
        catch (ServiceException e) {
            callback.caught(
                new IntegrationServerException(
                    "Failed to call webservice: " + e.getMessage(),
                    e));
        }
    }

    /**
     * Unlike the call-info Worker, this one declares the checked exceptions and leaves their
     * handling to the enclosing testConnection.
     */
    private static class Worker extends ConnectorWsBase {

        public Worker(WebServiceConfiguration config) {
            super(config);
        }

        public void testConnection(
                ConnectorEndpoint endpoint,
                TestConnectionCallback callback)
                throws RemoteException, ServiceException {
            AlraniaConnectorEngine server = getServerProxy(callback);
            // A null proxy means the configuration step declined, and this method returns without
            // calling the callback.
            if (server == null)
                return;

            WsEndpointParameters endpointParams =
                createWsEndpointParams(endpoint);

            WsStatus status = server.testConnection(endpointParams);

            // There are three outcomes. A null status is reported as not implemented on the server
            // side. A negative code becomes a failure carrying the status message. Any other code
            // is a success with that message, so code 0 with message "ok" calls success("ok").
            if (status == null)
                callback.caught(new NotImplementedYetException(
                    "This functionality has not been implemented on the server side."));
            else if (status.getStatusCode() < 0)
                callback.caught(new Exception(status.getMessage()));
            else
                callback.success(status.getMessage());
        }
    }
}
