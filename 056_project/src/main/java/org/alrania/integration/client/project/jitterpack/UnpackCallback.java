/*
 * Receives how an unpack ended: the resulting project when it completes, or a message when it
 * fails or is cancelled.
 */
package org.alrania.integration.client.project.jitterpack;

import org.alrania.integration.data.project.IntegrationProject;

public interface UnpackCallback {

    void unpackingCompleted(IntegrationProject project);

    void unpackingFailed(String message, Throwable t);

    void unpackingCancelled(String message);
}
