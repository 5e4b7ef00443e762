/*
 * Tests a connector endpoint's connection through the server API and blocks for the answer.
 * testConnection sends the endpoint with a new callback and then waits on it. A success
 * notification stores a success result for the endpoint. Any exception thrown while calling or
 * waiting becomes an error result that wraps the exception.
 */
package org.alrania.integration.client.ui.connector;

import javax.annotation.Nullable;

import org.alrania.integration.client.connector.serverapi.TestConnectionCallback;
import org.alrania.integration.client.connector.serverapi.TestConnectorConnectionApi;
import org.alrania.integration.client.server.ResultProducingServerCallback;
import org.alrania.integration.client.ui.interchange.testconnection.ConnectionTester;
import org.alrania.integration.data.connector.ConnectorEndpoint;
import org.alrania.integration.data.test.TestConnectionResult;
import org.alrania.integration.data.test.TestResultException;

final class ConnectorConnectionTester implements ConnectionTester
{
    private final TestConnectorConnectionApi serverApi;
    private final ConnectorEndpoint endpoint;
    
    public ConnectorConnectionTester(TestConnectorConnectionApi serverApi, ConnectorEndpoint endpoint)
    {
        this.serverApi = serverApi;
        this.endpoint = endpoint;
    }
    
    @Nullable
    @Override
    public TestConnectionResult testConnection()
    {
        try {
            final Callback callback = new Callback();
            this.serverApi.testConnection(this.endpoint, callback);
            // An empty Optional from awaitResult becomes null, which is why the method is
            // @Nullable.
            return callback.awaitResult().orNull();
        } catch (Exception e) {
            return TestConnectionResult.error(this.endpoint, new TestResultException(e));
        }
    }
    
    /**
     * Inner class, so it can build the result from the tester's endpoint. set() supplies the value
     * that awaitResult returns.
     */
    private class Callback extends ResultProducingServerCallback<TestConnectionResult> implements TestConnectionCallback
    {
        @Override
        public void success(@Nullable String errorMessage) {
            set(TestConnectionResult.success(ConnectorConnectionTester.this.endpoint));
        }   
    }
}
