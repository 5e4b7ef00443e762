package org.alrania.integration.client.connector.serverapi;

import java.util.concurrent.TimeUnit;

import org.alrania.integration.data.connector.ConnectorEndpoint;

public final class MockTestConnectorConnectionApi implements TestConnectorConnectionApi {

    @Override
    public void testConnection(ConnectorEndpoint endpoint, TestConnectionCallback callback) {
        try {
            TimeUnit.SECONDS.sleep(2);
            callback.success(null);

        } catch (InterruptedException e) {
            // Restores the interrupt flag before reporting the failure, so code further up the
            // thread still sees the interruption.
            Thread.currentThread().interrupt();
            callback.caught(e);
        }
    }

}
