/*
 * Receives the connector objects found under the path given to getObjectList.
 */
package org.alrania.integration.client.connector.serverapi;

import org.alrania.integration.client.server.ServerCallback;
import org.alrania.integration.jitterbitconnector.ConnectorObject;

public interface ListObjectsCallback extends ServerCallback {

    void handleObjectList(Iterable<? extends ConnectorObject> objects);

}
