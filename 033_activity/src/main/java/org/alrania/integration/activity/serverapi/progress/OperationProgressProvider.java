/*
 * Server call that takes a progress request and reports progress messages through an
 * OperationProgressCallback.
 */
package org.alrania.integration.activity.serverapi.progress;

import org.alrania.integration.client.server.ServerCall;

public interface OperationProgressProvider extends ServerCall
{
    void getOperationProgress(OperationProgressRequest req,
                              OperationProgressCallback c);
}
