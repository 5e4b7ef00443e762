/*
 * Server call that fetches operation history for a HistoryRequest and delivers it through the
 * callback.
 */
package org.alrania.integration.activity.serverapi.history;

import org.alrania.integration.client.server.ServerCall;

public interface OperationHistoryProvider extends ServerCall {
    void getOperationHistory(HistoryRequest request, GetOperationHistoryCallback callback);
}
