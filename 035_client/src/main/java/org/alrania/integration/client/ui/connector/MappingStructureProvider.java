/*
 * Supplies the input and output mapping tree structures for a connector call, trying the cache
 * first and asking the server only when the cache cannot satisfy the call. loadStructures reads
 * the cache on an application worker thread. On a miss or a cache error, a RefreshJob asks the
 * server for each structure, blocks until it answers, writes both to the cache and then calls the
 * Callback. The cache and wait service are shared by both paths, so the callback may run either
 * from the worker task or from the job.
 */
package org.alrania.integration.client.ui.connector;

import com.google.common.base.Preconditions;

import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;

import org.alrania.application.Application;
import org.alrania.application.cache.DataCacheException;
import org.alrania.application.errorlog.ErrorLevel;
import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.LoggingExceptionHandler;
import org.alrania.application.ui.job.UiJob;
import org.alrania.application.worker.ApplicationWorker;
import org.alrania.integration.client.mapping.serverapi.GetMappingStructureCallback;
import org.alrania.integration.client.mapping.serverapi.transformation.TreeMapperInfoProvider;
import org.alrania.integration.client.server.ResultProducingServerCallback;
import org.alrania.integration.client.structure.cache.CacheWriter;
import org.alrania.integration.client.structure.cache.InputAndOutputMappingTreeStructureCache;
import org.alrania.integration.data.connector.ConnectorCall;
import org.alrania.integration.data.structure.XsdBasedStructure;
import org.alrania.integration.structure.mapping.MappingTreeStructure;
import org.alrania.ui.wait.WaitLock;
import org.alrania.ui.wait.WaitService;

@ParametersAreNonnullByDefault
public final class MappingStructureProvider {

	/**
	 * Read by the worker-thread lookup and written by RefreshJob, both keyed by the call's
	 * function ID.
	 */
	private final InputAndOutputMappingTreeStructureCache cache;
	private final TreeMapperInfoProvider treeMapperInfoProvider;


	/**
	 * Stays WaitService.NONE until setWaitService replaces it; used by loadStructures and when
	 * RefreshJob is submitted.
	 */
	private WaitService waitService = WaitService.NONE;

	public MappingStructureProvider(InputAndOutputMappingTreeStructureCache cache,
			TreeMapperInfoProvider treeMapperInfoProvider) {
		this.cache = Preconditions.checkNotNull(cache, "cache");
		this.treeMapperInfoProvider = Preconditions.checkNotNull(treeMapperInfoProvider, "treeMapperInfoProvider");
	}

	public void setWaitService(WaitService waitService) {
		this.waitService = Preconditions.checkNotNull(waitService);
	}

	/**
	 * The wait starts on the calling thread, and its lock is passed to the worker task, which
	 * releases it once the cache lookup ends.
	 */
	public void loadStructures(final ConnectorCall connectorCall, final Callback callback) {
		final WaitLock waitLock = waitService.startWait();

		Application.getWorker().submitForParallel(new ApplicationWorker.SafeRunnable() {
			@Override
			public void run() {
				loadStructuresImpl(connectorCall, callback, waitLock);
			}
		});
	}

	private void loadStructuresImpl(ConnectorCall connectorCall, Callback callback, WaitLock waitLock) {
		// The cached pair is used only when isDone holds; a miss or a DataCacheException falls
		// through to refreshStructures.
		try {
			MappingTreeStructure inputStructure = getCachedInputStructure(connectorCall);
			MappingTreeStructure outputStructure = cache.getOutputStructure(connectorCall.getFunctionID()).orNull();
			if (isDone(connectorCall, inputStructure, outputStructure)) {
				callback.gotStructures(inputStructure, outputStructure);
				return;
			}
		}
		catch (DataCacheException e) {
			ErrorLog.internal(getClass(), null, e);
		}
		finally {
			// Released before any refresh starts, so this wait never overlaps the RefreshJob,
			// which is submitted with the wait service separately.
			waitLock.release();
		}

		refreshStructures(connectorCall, callback);
	}

	/**
	 * Returns null without touching the cache when the call has no request transformation.
	 */
	private MappingTreeStructure getCachedInputStructure(ConnectorCall connectorCall) throws DataCacheException {
		MappingTreeStructure inputStructure = null;
		if (connectorCall.hasRequestTransformation()) {
			inputStructure = cache.getInputStructure(connectorCall.getFunctionID()).orNull();
		}
		return inputStructure;
	}

	private boolean isDone(ConnectorCall connectorCall, MappingTreeStructure inputStructure,
			MappingTreeStructure outputStructure) {

		// Example: output present and no request transformation gives true even with a null input;
		// output present, request transformation and null input gives false, which forces a
		// refresh.
		return outputStructure != null &&
			(inputStructure != null || connectorCall.hasRequestTransformation() == false);
	}

	/**
	 * Public, so callers can force a server round trip whatever the cache holds.
	 */
	public void refreshStructures(ConnectorCall connectorCall, Callback callback) {
		new RefreshJob(connectorCall, callback).submit(waitService, 0);
	}

	public interface Callback {
		void gotStructures(@Nullable MappingTreeStructure inputStructure, MappingTreeStructure outputStructure);
	}

	private class RefreshJob extends UiJob {
		private final ConnectorCall connectorCall;
		private final Callback externalCallback;

		public RefreshJob(ConnectorCall connectorCall, Callback callback) {
			super("Creating mapping structures for " + connectorCall.getName());
			this.connectorCall = connectorCall;
			this.externalCallback = callback;

			setBlockUntilDone(true);
		}

		@Override
		protected void runImpl() throws InterruptedException {
			try {
				setMessage("Creating request structure");
				MappingTreeStructure requestStructure = null;
				// Without a request transformation the request structure stays null and only the
				// response is fetched; a null from either request ends the job with nothing cached
				// and no callback.
				if (connectorCall.hasRequestTransformation()) {
					requestStructure = askServerForJtr(connectorCall.getInputStructure(), false);
					if (requestStructure == null) {
						return;
					}
				}
				MappingTreeStructure responseStructure = askServerForJtr(connectorCall.getOutputStructure(), true);
				if (responseStructure == null) {
					return;
				}
				processReturnedStructures(requestStructure, responseStructure);
			}
			catch (Exception e) {
				// Any failure is logged, and the callback is not called.
				ErrorLog.log(MappingStructureProvider.class, null, e);
			}
		}

		@Nullable
		private MappingTreeStructure askServerForJtr(XsdBasedStructure structure,
				boolean isResponse) throws Exception {

			InternalCallback internalCallback = new InternalCallback();
			// Each request gets a fresh callback, which also becomes the job's uncaught exception
			// handler for that request.
			setUncaughtExceptionHandler(internalCallback);

			treeMapperInfoProvider.getJtrForStructure(structure.getXsdPath(), structure.getRootName(),
					isResponse, internalCallback);

			// Blocks until the server callback sets a tree or cancels; an absent result or a
			// cancelled job both yield null.
			MappingTreeStructure mappingStructure = internalCallback.awaitResult().orNull();
			return isCancelled() ? null : mappingStructure;
		}

		private void processReturnedStructures(MappingTreeStructure requestStructure,
				MappingTreeStructure responseStructure) {

			// Cancellation is checked before each cache write and before the callback, so a job
			// cancelled midway can leave the request structure cached with no response and no
			// callback.
			if (isCancelled()) {
				return;
			}
			cacheRequestStructure(requestStructure);

			if (isCancelled()) {
				return;
			}
			cacheResponseStructure(responseStructure);

			if (isCancelled()) {
				return;
			}
			externalCallback.gotStructures(requestStructure, responseStructure);
		}

		private void cacheRequestStructure(@Nullable MappingTreeStructure requestStructure) {
			if (requestStructure != null) {
				writeJtrToCache(requestStructure, CacheWriter.newInputWriter());
			}
		}

		private void writeJtrToCache(MappingTreeStructure structure, CacheWriter cacheWriter) {
			// Write errors go to a handler that logs them at internal level.
			cacheWriter.setErrorHandler(new LoggingExceptionHandler(getClass(), ErrorLevel.INTERNAL,
					"Failed to cache Connector Call structure. This is not a fatal error."));
			cacheWriter.addToCache(cache, connectorCall.getFunctionID(), structure);
		}

		private void cacheResponseStructure(MappingTreeStructure responseStructure) {
			writeJtrToCache(responseStructure, CacheWriter.newOutputWriter());
		}


		private class InternalCallback extends ResultProducingServerCallback<MappingTreeStructure>
				implements GetMappingStructureCallback {
			@Override
			public void jtrGenerated(MappingTreeStructure tree) {
				// When the job was cancelled by the time the server answers, the tree is discarded
				// by cancelling rather than setting it, so awaitResult returns no tree.
				if (RefreshJob.this.isCancelled()) {
					cancelled();
				}
				else {
					set(tree);
				}
			}
		}
	}
}
