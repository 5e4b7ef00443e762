package org.alrania.integration.client.connector.serverapi;

import org.alrania.integration.client.server.ServerCallback;

/**
 * Client-side definition for a callback that TestNetSuiteQueryApi
 * implementations will notify once a query test has been executed
 * on the server.
 * 
 */
public interface TestNetSuiteQueryCallback extends ServerCallback
{
    /**
     * Called once the server has run the test, with either a success or a failure result.
     */
    void testComplete(TestNetSuiteQueryApi.Result result);
}
