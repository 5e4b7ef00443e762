/*
 * Reads and deletes source file history through the remote activity service for asynchronous
 * callbacks. Each interface call builds a fresh Worker from the stored configuration; the Worker
 * gets the server proxy, sends the inherited credentials, and reports results, cancellation or
 * converted remote failures through the callback. History arrives as an array of text lines that
 * SourceHistoryResponseParser turns into entries.
 */
package org.alrania.integration.server.implementation.webservice.activity.impl;

import java.rmi.RemoteException;
import java.util.List;

import org.alrania.integration.activity.client.history.SourceHistoryEntry;
import org.alrania.integration.activity.serverapi.history.DeleteSourceHistoryCallback;
import org.alrania.integration.activity.serverapi.history.GetSourceHistoryCallback;
import org.alrania.integration.activity.serverapi.history.HistoryRequest;
import org.alrania.integration.activity.serverapi.history.SourceHistoryProvider;
import org.alrania.integration.client.server.webservice.CppWebServiceConfiguration;
import org.alrania.integration.server.implementation.webservice.activity.client.ActivityInfoProvider;
import org.alrania.integration.server.implementation.webservice.activity.client.WsOperationInstanceFilter;

public final class SourceHistoryProviderWsImpl implements SourceHistoryProvider {

	private final CppWebServiceConfiguration config;

	public SourceHistoryProviderWsImpl(final CppWebServiceConfiguration config) {
		this.config = config;
	}

	@Override
	public void getSourceHistory(final HistoryRequest request, final GetSourceHistoryCallback callback) {
		new Worker(config).getSourceHistory(request, callback);
	}

	@Override
	public void deleteSourceHistoryEntries(final long[] entryIds, final DeleteSourceHistoryCallback historyEntriesWereDeleted) {
		new Worker(config).deleteSourceHistoryEntries(entryIds, historyEntriesWereDeleted);
	}

	private static class Worker extends AbstractActivityInfoProviderWsImpl {

		public Worker(final CppWebServiceConfiguration configuration) {
			super(configuration);
		}

		public void getSourceHistory(final HistoryRequest request, final GetSourceHistoryCallback callback) {
			try {
				final ActivityInfoProvider serverSideInterface = getServerProxy(callback);
				if (serverSideInterface == null) {
					return;
				}
				final WsOperationInstanceFilter operationInstanceFilter = createRequestFilter(request);
				// Checked before and after the remote call so an interrupted task reports
				// cancelled() and never delivers history.
				if (Thread.currentThread().isInterrupted()) {
					callback.cancelled();
					return;
				}
				final String[] serverSideResponse =
						serverSideInterface.getSourceFileHistoryLog(userName, password, operationInstanceFilter);
				if (Thread.currentThread().isInterrupted()) {
					callback.cancelled();
					return;
				}
				// A null line array yields an empty list; lines that are empty, start with WHERE,
				// or have too few tab-separated fields or a non-numeric id or size are dropped by
				// the parser.
				callback.historyWasRetrieved(getSourceFileHistoryEntryList(serverSideResponse));
			} catch (final RemoteException exception) {
				callback.caught(convert(exception));
			}
		}

		/**
		 * The time filter is resolved first into an array whose index 0 is the start date and
		 * index 1 the end date; both are copied onto the filter together with the translated sort
		 * order and an empty search string.
		 */
		private static WsOperationInstanceFilter createRequestFilter(final HistoryRequest request) {
			final String[] startAndEndDates = getStartAndEndDates(request.timeFilter);
			final WsOperationInstanceFilter operationInstanceFilter = startFilter(request);
			operationInstanceFilter.setSearchString("");
			operationInstanceFilter.setSortType(getSortOrder(request.sortOrder));
			operationInstanceFilter.setStartDate(startAndEndDates[0]);
			operationInstanceFilter.setEndDate(startAndEndDates[1]);
			return operationInstanceFilter;
		}

		private static List<SourceHistoryEntry> getSourceFileHistoryEntryList(final String[] lines) {
			// A new parser per call keeps entries from different responses apart.
			return new SourceHistoryResponseParser().parse(lines);
		}

		public void deleteSourceHistoryEntries(final long[] entryIds, final DeleteSourceHistoryCallback callback) {
			try {
				final ActivityInfoProvider serverSideInterface = getServerProxy(callback);
				if (serverSideInterface == null) {
					return;
				}
				// Whatever deleteSourceFileHistory returns is handed to the callback unchanged.
				callback.entriesWereDeleted(serverSideInterface.deleteSourceFileHistory(userName, password, entryIds));
			} catch (final RemoteException exception) {
				callback.caught(convert(exception));
			}
		}
	}
}
