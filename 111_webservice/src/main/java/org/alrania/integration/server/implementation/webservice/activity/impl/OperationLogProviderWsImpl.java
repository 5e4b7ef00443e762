/*
 * Retrieves operation log entries from the activity service with client-chosen filters. Each call
 * builds a new Worker, which obtains the proxy and credentials and combines startFilter with the
 * request's message search, status set, time window and sort order. It calls getOperationLog and
 * converts the result with Functions.LogEntry, and it reports cancellation when the thread is
 * interrupted around the remote call.
 */
package org.alrania.integration.server.implementation.webservice.activity.impl;

import java.rmi.RemoteException;

import org.alrania.integration.activity.client.log.OperationLogEntry;
import org.alrania.integration.activity.serverapi.log.GetOperationLogCallback;
import org.alrania.integration.activity.serverapi.log.OperationLogProvider;
import org.alrania.integration.activity.serverapi.log.OperationLogRequest;
import org.alrania.integration.client.server.webservice.CppWebServiceConfiguration;
import org.alrania.integration.server.implementation.webservice.activity.client.ActivityInfoProvider;
import org.alrania.integration.server.implementation.webservice.activity.client.WsOperationInstanceFilter;
import org.alrania.integration.server.implementation.webservice.activity.client.WsOperationLogInstance;

public final class OperationLogProviderWsImpl implements OperationLogProvider {
  private final CppWebServiceConfiguration config;

  public OperationLogProviderWsImpl(CppWebServiceConfiguration config) {
    this.config = config;
  }

  public void getOperationLog(OperationLogRequest request, GetOperationLogCallback callback) {
    new Worker(config).getOperationLog(request, callback);
  }

  private static class Worker extends AbstractActivityInfoProviderWsImpl {
    public Worker(CppWebServiceConfiguration configuration) {
      super(configuration);
    }

    /**
     * Returns early if no proxy is available. A RemoteException is converted and passed to the
     * callback's caught.
     */
    public void getOperationLog(OperationLogRequest request, GetOperationLogCallback callback) {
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
        callback.logWasRetrieved(createClientSideResponse(serverEntries, OperationLogEntry.class,
            new Functions.LogEntry()));
      } catch (RemoteException e) {
        callback.caught(convert(e));
      }
    }

    private static WsOperationInstanceFilter createRequestFilter(OperationLogRequest request) {
      String[] startAndEndDates = getStartAndEndDates(request.timeFilter);
      // A missing message filter gives an empty search string.
      String searchString = null == request.messageFilter ? "" : request.messageFilter.getFilterText();

      WsOperationInstanceFilter filter = startFilter(request);
      // Resolves to the private overload taking the request, not to the inherited EnumSet version.
      filter.setLogStatuses(translateLogStatuses(request));
      filter.setSearchString(searchString);
      filter.setSortType(getSortOrder(request.sortOrder));
      filter.setStartDate(startAndEndDates[0]);
      filter.setEndDate(startAndEndDates[1]);
      return filter;
    }

    /**
     * Without a status filter the log statuses stay null, unlike the empty array an empty EnumSet
     * would give. Otherwise the inherited helper maps each status to its server ID.
     */
    private static int[] translateLogStatuses(OperationLogRequest request) {
      if (null == request.statusFilter) {
        return null;
      }
      return translateLogStatuses(request.statusFilter.getLogStatus());
    }
  }
}
