/*
 * Serves the operation queue through the remote activity service: listing queued operations,
 * cancelling chosen entries and clearing the system queue. Each public method creates a fresh
 * Worker from the stored configuration and hands it the request and callback, so no proxy or
 * filter state carries from one call to the next. The Worker reads the queue through the operation
 * log, narrowed to queue-related log statuses, and maps each returned log instance to an
 * OperationLogEntry. Results, cancellation and remote failures reach the caller through the
 * callback, not through return values or exceptions.
 */
package org.alrania.integration.server.implementation.webservice.activity.impl;

import java.rmi.RemoteException;
import java.util.EnumSet;

import org.alrania.integration.activity.client.log.LogStatus;
import org.alrania.integration.activity.client.log.OperationLogEntry;
import org.alrania.integration.activity.client.queue.QueueStatus;
import org.alrania.integration.activity.client.queue.QueueStatusFilter;
import org.alrania.integration.activity.serverapi.queue.DeleteQueueEntriesCallback;
import org.alrania.integration.activity.serverapi.queue.DeleteSystemQueueCallback;
import org.alrania.integration.activity.serverapi.queue.GetOperationQueueCallback;
import org.alrania.integration.activity.serverapi.queue.OperationQueueProvider;
import org.alrania.integration.activity.serverapi.queue.OperationQueueRequest;
import org.alrania.integration.client.server.webservice.CppWebServiceConfiguration;
import org.alrania.integration.server.implementation.webservice.activity.client.ActivityInfoProvider;
import org.alrania.integration.server.implementation.webservice.activity.client.WsOperationInstanceFilter;
import org.alrania.integration.server.implementation.webservice.activity.client.WsOperationLogInstance;

public final class OperationQueueProviderWsImpl  implements OperationQueueProvider {

	private final CppWebServiceConfiguration config;

	public OperationQueueProviderWsImpl(final CppWebServiceConfiguration config) {
		this.config = config;
	}

	@Override
	public void getOperationQueue(final OperationQueueRequest request, final GetOperationQueueCallback callback) {
		new Worker(config).getOperationQueue(request, callback);
	}

	@Override
	public void deleteQueueEntries(final long[] entryIds, final DeleteQueueEntriesCallback callback) {
		new Worker(config).deleteQueueEntries(entryIds, callback);
	}

	@Override
	public void deleteSystemQueue(final DeleteSystemQueueCallback callback) {
		new Worker(config).deleteSystemQueue(callback);
	}

	/**
	 * Extends the shared base to get the proxy lookup, credentials, filter and conversion helpers,
	 * which the outer class does not inherit.
	 */
	private static class Worker extends AbstractActivityInfoProviderWsImpl {

		public Worker(final CppWebServiceConfiguration configuration) {
			super(configuration);
		}

		public void getOperationQueue(final OperationQueueRequest request, final GetOperationQueueCallback callback) {
			try {
				final ActivityInfoProvider serverSideInterface = getServerProxy(callback);
				if (serverSideInterface == null) {
					return;
				}

				final WsOperationInstanceFilter operationInstanceFilter = createRequestFilter(request);
				// Interrupt checks on both sides of the remote call turn a cancelled task into
				// cancelled() instead of a delivered queue.
				if (Thread.currentThread().isInterrupted()) {
					callback.cancelled();
					return;
				}
				final WsOperationLogInstance[] serverSideResponse =
						serverSideInterface.getOperationLog(userName, password, operationInstanceFilter);
				if (Thread.currentThread().isInterrupted()) {
					callback.cancelled();
					return;
				}
				// Each returned log instance is mapped with the QueueEntry function into an
				// OperationLogEntry.
				callback.queueWasRetrieved(createClientSideResponse(serverSideResponse, OperationLogEntry.class, new Functions.QueueEntry()));
			} catch (final RemoteException exception) {
				callback.caught(convert(exception));
			}
		}

		private static WsOperationInstanceFilter createRequestFilter(final OperationQueueRequest request) {
			final WsOperationInstanceFilter operationInstanceFilter = startFilter(request);
			operationInstanceFilter.setLogStatuses(createLogStatiiToAskFor(request));
			operationInstanceFilter.setSearchString("");
			return operationInstanceFilter;
		}

		/**
		 * With no status filter, or a filter whose queue status is null, every status in
		 * LogStatus.stillInQueue() is requested; otherwise only the single log status mapped from
		 * the chosen queue status, so one selected queue status yields a one-element set. The set
		 * is then translated into the integer codes the filter carries.
		 */
		private static int[] createLogStatiiToAskFor(final OperationQueueRequest request) {
			final QueueStatus queueStatus = getQueueStatusFromRequest(request);
			final EnumSet<LogStatus> logStatuses;
			if (queueStatus == null) {
				logStatuses = LogStatus.stillInQueue();
			} else {
				logStatuses = EnumSet.of(queueStatus.toLogStatus());
			}
			return translateLogStatuses(logStatuses);
		}

		private static QueueStatus getQueueStatusFromRequest(final OperationQueueRequest request) {
			final QueueStatusFilter filter = request.statusFilter;
			return filter == null ? null : filter.getQueueStatus();
		}

		public void deleteSystemQueue(final DeleteSystemQueueCallback callback) {
			try {
				final ActivityInfoProvider serverSideInterface = getServerProxy(callback);
				if (serverSideInterface == null) {
					return;
				}
				// Sends a fixed one-element id array instead of caller-chosen ids, and reports
				// success once the call returns without a RemoteException.
				final long[] identifiersOfInstancesToRemove = {-1L};
				serverSideInterface.cancelOperations(userName, password, identifiersOfInstancesToRemove);
				callback.systemQueueWasDeleted();
			} catch (final RemoteException exception) {
				callback.caught(convert(exception));
			}
		}

		public void deleteQueueEntries(final long[] entryIds, final DeleteQueueEntriesCallback callback) {
			try {
				final ActivityInfoProvider serverSideInterface = getServerProxy(callback);
				if (serverSideInterface == null) {
					return;
				}
				// The cancelOperations result is passed to the callback unchanged.
				callback.entriesWereDeleted(serverSideInterface.cancelOperations(userName, password, entryIds));
			} catch (final RemoteException exception) {
				callback.caught(convert(exception));
			}
		}
	}
}
