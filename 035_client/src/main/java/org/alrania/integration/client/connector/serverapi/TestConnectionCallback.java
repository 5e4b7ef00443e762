/*
 * Receives a successful connection test, where the endpoint name may be null.
 */
package org.alrania.integration.client.connector.serverapi;

import javax.annotation.Nullable;

import org.alrania.integration.client.server.ServerCallback;

public interface TestConnectionCallback extends ServerCallback {

    void success(@Nullable String endpointName);

}
