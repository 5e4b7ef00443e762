/*
 * Looks up the success and failure files for a list of bulk-load instances and stores them on
 * those instances. retrieveOperationFiles sends one request naming the operation instance id of
 * every instance. A Callback indexed by the same ids then matches each returned file back to its
 * instance. Errors and cancellation from the file provider are passed straight to the caller's
 * callback.
 */
package com.alrania.integration.server.implementation.webservice.bulkload.impl;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.primitives.Longs;

import java.util.List;
import java.util.Map;

import org.alrania.integration.activity.serverapi.files.ListAvailableFilesCallback;
import org.alrania.integration.activity.serverapi.files.OperationFileProvider;
import org.alrania.integration.activity.serverapi.files.OperationFileRequest;
import org.alrania.integration.client.server.ServerCallback;
import org.alrania.integration.client.server.ServerInfo;
import org.alrania.integration.common.server.file.OperationFile;
import org.alrania.integration.salesforce.bulkload.backend.BulkLoadInstance;

final class BulkLoadOperationFileRetriever {

	private final OperationFileProvider opFileProvider;

	public BulkLoadOperationFileRetriever(OperationFileProvider opFileProvider) {
		this.opFileProvider = opFileProvider;
	}

	public void retrieveOperationFiles(List<BulkLoadInstance> results, ServerCallback callback) {
		OperationFileRequest request = createRequest(results);
		Callback fileCallback = new Callback(results, callback);
		this.opFileProvider.listAvailableFiles(request, fileCallback);
	}

	private OperationFileRequest createRequest(List<BulkLoadInstance> results) {
		List<Long> ids = Lists.newArrayList();
		for (BulkLoadInstance blInstance : results) ids.add(blInstance.getOperationInstanceId());
		return OperationFileRequest.forOpInstances(Longs.toArray(ids));
	}

	private static class Callback implements ListAvailableFilesCallback {

		private final Map<Long, BulkLoadInstance> instanceMap = Maps.newHashMap();
		private final ServerCallback caller;

		public Callback(List<BulkLoadInstance> results, ServerCallback caller) {
			this.caller = caller;
			for (BulkLoadInstance blInstance : results) {
				// If two instances share an operation instance id, the later one replaces the
				// earlier, so only the later one receives files.
				this.instanceMap.put(blInstance.getOperationInstanceId(), blInstance);
			}
		}

		@Override
		public void gotFileList(ServerInfo serverInfo, List<OperationFile> fileList) {
			for (OperationFile file : fileList) {
				final long opInstanceId = file.getOpInstanceId();
				final BulkLoadInstance blInstance = this.instanceMap.get(opInstanceId);
				// Files for ids that were not requested are logged to stderr and skipped instead
				// of failing the whole list.
				if (blInstance == null) {
					System.err.println("Got an OperationFile for an OperationInstanceId I didn't ask for: " + opInstanceId);
					continue;
				}
				// Only the success and failure categories are stored; any other category is
				// ignored, and a later file of the same category overwrites an earlier one.
				switch (file.getCategory()) {
				case SFDC_SUCCESS:
					blInstance.setSuccessFile(file);
					break;
				case SFDC_FAILURE:
					blInstance.setFailureFile(file);
					break;
				}
			}
		}

		@Override
		public void caught(Throwable cause) {
			this.caller.caught(cause);
		}

		@Override
		public void cancelled() {
			this.caller.cancelled();
		}
	}
}
