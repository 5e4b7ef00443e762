/*
 * Runs a test NetSuite query for a client. testQuery creates a Worker on each call, which checks
 * its arguments and obtains a connector engine proxy. It sends a two-element call list, the QUERY
 * function type followed by the query object, under the given function name. The engine's response
 * is turned into a Result and passed to testComplete; remote and service failures go to caught.
 */
package com.alrania.integration.server.implementation.webservice.connector;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.rmi.RemoteException;
import java.util.List;

import javax.xml.rpc.ServiceException;

import org.alrania.integration.client.connector.serverapi.TestNetSuiteQueryApi;
import org.alrania.integration.client.connector.serverapi.TestNetSuiteQueryCallback;
import org.alrania.integration.client.server.IntegrationServerException;
import org.alrania.integration.client.server.webservice.JavaWebServiceConfiguration;
import org.alrania.integration.client.server.webservice.JavaWebServiceServerCall;
import org.alrania.integration.client.server.webservice.WebServiceConfiguration;
import org.alrania.integration.client.ui.connector.netsuite.search.record.value.NetSuiteSearchResponse;
import org.alrania.integration.data.connector.NetSuiteEndpoint;
import org.alrania.integration.data.connector.NetSuiteFunction;
import org.alrania.integration.jitterbitconnector.ConnectorObject;
import org.alrania.integration.server.backend.webservice.connector.client.AlraniaConnectorEngine;
import org.alrania.integration.server.backend.webservice.connector.client.WsConnectorExecutionResponse;
import org.alrania.integration.server.backend.webservice.connector.client.WsStatus;

public final class TestNetSuiteQueryApiSoapImpl extends JavaWebServiceServerCall
        implements TestNetSuiteQueryApi {

    public TestNetSuiteQueryApiSoapImpl(JavaWebServiceConfiguration config) {
        super(config);
    }

    @Override
    public void testQuery(NetSuiteEndpoint endpt, ConnectorObject query, String functionName,
            TestNetSuiteQueryCallback callback) {
        // The worker holds only the configuration, so each test query starts from fresh state.
        new Worker(getConfiguration()).testQuery(endpt, query, functionName, callback);
    }

    private static class Worker extends ConnectorWsBase {

        public Worker(WebServiceConfiguration config) {
            super(config);
        }

        public void testQuery(NetSuiteEndpoint endpt, ConnectorObject query, String functionName,
                TestNetSuiteQueryCallback callback) {
            // A null argument throws NullPointerException right away, before any remote call and
            // without reaching the callback.
            Preconditions.checkNotNull(endpt);
            Preconditions.checkNotNull(query);
            Preconditions.checkNotNull(functionName);
            Preconditions.checkNotNull(callback);

            try {
                AlraniaConnectorEngine server = getServerProxy(callback);
                // A null proxy ends the call here; this method then invokes neither testComplete
                // nor caught.
                if (server == null) {
                    return;
                }

                // A raw list is used because it mixes an enum and a ConnectorObject. The function
                // type must come before the query.
                List callList = Lists.newArrayList();
                callList.add(NetSuiteFunction.FunctionType.QUERY);
                callList.add(query);

                WsConnectorExecutionResponse wsResult = server.executeConnector(
                        createWsConnectorInput(endpt, callList), functionName);

                // A failing status from the engine still reaches testComplete as a failure Result,
                // not caught; only exceptions reach caught.
                Result result = translateResult(wsResult);
                callback.testComplete(result);
            } catch (RemoteException e) {
                callback.caught(convert(e));
            } catch (ServiceException e) {
                callback.caught(new IntegrationServerException("Failed to call webservice: " + e.getMessage(), e));
            }
        }

        private static Result translateResult(WsConnectorExecutionResponse response) {
            WsStatus status = response.getStatus();
            int statusCode = status.getStatusCode();
            String xml = response.getConnectorResponse();

            // Only a status of exactly 0 counts as success, and the XML response is parsed only
            // then. Any other code, positive or negative, becomes a failure carrying that code and
            // the server message.
            if (statusCode == 0) {
                NetSuiteSearchResponse result = NetSuiteSearchResponse
                        .getNetSuiteSearchResponse(xml);
                return Result.success(result);
            }

            return Result.failure(statusCode, status.getMessage());
        }
    }
}
