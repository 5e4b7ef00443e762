/*
 * Server call that tests a connector endpoint and reports the outcome through the callback.
 */
package org.alrania.integration.client.connector.serverapi;

import org.alrania.integration.client.server.ServerCall;
import org.alrania.integration.data.connector.ConnectorEndpoint;

public interface TestConnectorConnectionApi extends ServerCall {

    void testConnection(ConnectorEndpoint endpoint, TestConnectionCallback callback);

}
