/*
 * Retrieves the history of finished operations from the activity service. Each call builds a new
 * Worker, which obtains the proxy and credentials and builds a filter of completed, non-canceled
 * statuses with the request's time window and sort order. It then calls getOperationLog and
 * converts the result with Functions.LogEntry.
 */
package org.alrania.integration.server.implementation.webservice.activity.impl;

import java.rmi.RemoteException;
import java.util.EnumSet;

import org.alrania.integration.activity.client.log.LogStatus;
import org.alrania.integration.activity.client.log.OperationLogEntry;
import org.alrania.integration.activity.serverapi.history.GetOperationHistoryCallback;
import org.alrania.integration.activity.serverapi.history.HistoryRequest;
import org.alrania.integration.activity.serverapi.history.OperationHistoryProvider;
import org.alrania.integration.client.server.webservice.CppWebServiceConfiguration;
import org.alrania.integration.server.implementation.webservice.activity.client.ActivityInfoProvider;
import org.alrania.integration.server.implementation.webservice.activity.client.WsOperationInstanceFilter;
import org.alrania.integration.server.implementation.webservice.activity.client.WsOperationLogInstance;

public final class OperationHistoryProviderWsImpl implements OperationHistoryProvider {
  private final CppWebServiceConfiguration config;

  public OperationHistoryProviderWsImpl(CppWebServiceConfiguration config) {
    this.config = config;
  }

  public void getOperationHistory(HistoryRequest request, GetOperationHistoryCallback callback) {
    new Worker(config).getOperationHistory(request, callback);
  }

  private static class Worker extends AbstractActivityInfoProviderWsImpl {
    public Worker(CppWebServiceConfiguration configuration) {
      super(configuration);
    }

    /**
     * Returns early if no proxy is available. Interruption before or after the remote call leads
     * to cancelled(), and a RemoteException is converted and passed to caught.
     */
    public void getOperationHistory(HistoryRequest request, GetOperationHistoryCallback callback) {
      try {
        ActivityInfoProvider serverProxy = getServerProxy(callback);
        if (null == serverProxy) {
          return;
        }
        WsOperationInstanceFilter filter = createRequestFilter(request);

        if (Thread.currentThread().isInterrupted()) {
          callback.cancelled();
          return;
        }
        WsOperationLogInstance[] serverEntries = serverProxy.getOperationLog(userName, password, filter);
        if (Thread.currentThread().isInterrupted()) {
          callback.cancelled();
          return;
        }
        callback.historyWasRetrieved(createClientSideResponse(serverEntries, OperationLogEntry.class,
            new Functions.LogEntry()));
      } catch (RemoteException e) {
        callback.caught(convert(e));
      }
    }

    /**
     * No message search is offered for history, so the search string is always "".
     */
    private static WsOperationInstanceFilter createRequestFilter(HistoryRequest request) {
      String[] startAndEndDates = getStartAndEndDates(request.timeFilter);

      WsOperationInstanceFilter filter = startFilter(request);
      // The set is assumed to be a fresh mutable EnumSet, because CANCELED is removed from it.
      // Canceled runs are therefore left out of the history.
      EnumSet<LogStatus> statuses = LogStatus.completed();
      statuses.remove(LogStatus.CANCELED);
      filter.setLogStatuses(translateLogStatuses(statuses));
      filter.setSearchString("");
      filter.setSortType(getSortOrder(request.sortOrder));
      filter.setStartDate(startAndEndDates[0]);
      filter.setEndDate(startAndEndDates[1]);
      return filter;
    }
  }
}
