/*
 * Server call that takes an operation log request and reports its result through the given
 * callback.
 */
package org.alrania.integration.activity.serverapi.log;

import org.alrania.integration.client.server.ServerCall;

public interface OperationLogProvider extends ServerCall
{
    void getOperationLog(OperationLogRequest req, GetOperationLogCallback c);
}
