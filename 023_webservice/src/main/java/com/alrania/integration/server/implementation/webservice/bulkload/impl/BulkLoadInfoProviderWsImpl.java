/*
 * Answers client bulk-load queries by calling a JAX-RPC bulk-load info web service and converting
 * its replies into backend bulk-load objects. Each public call builds a fresh Worker. The Worker
 * locates the endpoint from the configuration and checks for thread interruption before and after
 * the remote call. It then converts the returned array with a Guava Function and reports the
 * outcome only through the given callback. Instance listings first pass the converted instances to
 * BulkLoadOperationFileRetriever, which looks up their success and failure files, before
 * gotInstances is called. Remote and server errors are delivered through callback.caught rather
 * than thrown.
 */
package com.alrania.integration.server.implementation.webservice.bulkload.impl;

import com.google.common.base.Function;
import com.alrania.integration.client.bulkload.serverapi.BulkLoadInfoProvider;
import com.alrania.integration.client.bulkload.serverapi.ListBatchesCallback;
import com.alrania.integration.client.bulkload.serverapi.ListInstancesCallback;
import com.alrania.integration.server.implementation.webservice.bulkloadinfo.client.BulkLoadInfoProviderServiceLocator;
import com.alrania.integration.server.implementation.webservice.bulkloadinfo.client.WsBatch;
import com.alrania.integration.server.implementation.webservice.bulkloadinfo.client.WsBulkLoadInstance;
import com.alrania.integration.server.implementation.webservice.bulkloadinfo.client.WsBulkLoadInstanceId;
import com.alrania.integration.server.implementation.webservice.bulkloadinfo.client.WsInstanceFilter;
import com.alrania.integration.server.implementation.webservice.bulkloadinfo.client.WsRecordOfSentBatch;

import java.rmi.RemoteException;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.xml.rpc.ServiceException;

import org.alrania.integration.activity.serverapi.files.OperationFileProvider;
import org.alrania.integration.client.server.IntegrationServerException;
import org.alrania.integration.client.server.ServerCallback;
import org.alrania.integration.client.server.webservice.JavaWebServiceConfiguration;
import org.alrania.integration.client.server.webservice.JavaWebServiceServerCall;
import org.alrania.integration.common.server.ServerConversionUtils;
import org.alrania.integration.data.entity.id.SalesforceBulkLoadId;
import org.alrania.integration.salesforce.bulkload.backend.Batch;
import org.alrania.integration.salesforce.bulkload.backend.BatchStatus;
import org.alrania.integration.salesforce.bulkload.backend.BulkLoadInstance;
import org.alrania.integration.salesforce.bulkload.backend.BulkLoadInstanceFilter;
import org.alrania.integration.salesforce.bulkload.backend.BulkLoadInstanceId;
import org.alrania.integration.salesforce.bulkload.backend.FileStats;
import org.alrania.integration.salesforce.bulkload.backend.RecordCounts;
import org.alrania.integration.salesforce.bulkload.backend.RecordOfSentBatch;
import org.alrania.integration.salesforce.bulkload.backend.SectionOfFile;
import org.alrania.integration.salesforce.bulkload.backend.SuccessAndFailureCounts;
import org.alrania.lang.Arrays2;

public final class BulkLoadInfoProviderWsImpl implements BulkLoadInfoProvider {

	private final JavaWebServiceConfiguration config;
	private final OperationFileProvider opFileProvider;

	public BulkLoadInfoProviderWsImpl(
		final JavaWebServiceConfiguration config,
		final OperationFileProvider opFileProvider) {
		this.config = config;
		this.opFileProvider = opFileProvider;
	}

	@Override
	public void listInstances(BulkLoadInstanceFilter filter, ListInstancesCallback callback) {
		// A new Worker per call keeps the user and password fields it caches from being shared
		// between calls.
		new Worker(this.config).listInstances(filter, this.opFileProvider, callback);
	}

	@Override
	public void listBatches(BulkLoadInstanceId instanceId, ListBatchesCallback callback) {
		new Worker(this.config).listBatches(instanceId, callback);
	}

	/**
	 * Holds the state of one call: getProvider fills user and password, and the later provider
	 * call reads them, so getProvider must run first.
	 */
	private static class Worker extends JavaWebServiceServerCall {

		/**
		 * Service name handed to the configuration when it builds the endpoint URL.
		 */
		private static final String SERVICE_NAME = "konga_bulkload_infoprovider";
		private String user;
		private String password;

		private Worker(JavaWebServiceConfiguration configuration) {
			super(configuration);
		}

		public void listInstances(
			final BulkLoadInstanceFilter filter,
			final OperationFileProvider opFileProvider,
			final ListInstancesCallback callback
		) {
			try {
				final com.alrania.integration.server.implementation.webservice.bulkloadinfo.client.
					BulkLoadInfoProvider provider =
						getProvider(callback);
				// A null provider means the call was cancelled or the configuration step returned
				// false; either way this method stops without reporting anything further.
				if (provider == null) return;

				// Interruption is checked before and after the blocking remote call, so a
				// cancelled thread neither starts the request nor delivers its result.
				if (Thread.currentThread().isInterrupted()) {
					callback.cancelled();
					return;
				}

				WsBulkLoadInstance[] wsResults =
					provider.listInstances(this.user, this.password, createWsFilter(filter));

				if (Thread.currentThread().isInterrupted()) {
					callback.cancelled();
					return;
				}

				List<BulkLoadInstance> clientSideResults =
					createClientSideResponse(wsResults, BulkLoadInstance.class, new InstanceConverter());
				// Attaches success and failure files to these same instance objects before they
				// are handed to gotInstances.
				listResultFiles(opFileProvider, callback, clientSideResults);
				callback.gotInstances(clientSideResults);

			} catch (RemoteException cause) {
				callback.caught(convert(cause));
			} catch (IntegrationServerException cause) {
				// Server errors are rewrapped with a "Server exception: " prefix, while a
				// RemoteException goes through the inherited convert.
				callback.caught(new IntegrationServerException("Server exception: " + cause.getMessage(), cause));
			}
		}

		private com.alrania.integration.server.implementation.webservice.bulkloadinfo.client.
			BulkLoadInfoProvider getProvider(ServerCallback callback)
				throws IntegrationServerException {
			// If the thread is interrupted before any setup, this reports cancellation and returns
			// null, which both callers treat as a signal to stop.
			if (Thread.currentThread().isInterrupted()) {
				callback.cancelled();
				return null;
			}

			try {
				final BulkLoadInfoProviderServiceLocator locator =
					new BulkLoadInfoProviderServiceLocator();

				final StringBuilder urlSb = new StringBuilder();
				// configureWebservice fills urlSb with the endpoint URL; when it returns false, no
				// provider is created and null is returned.
				if (!this.getConfiguration().configureWebservice(locator, SERVICE_NAME, urlSb, callback))
					return null;

				// Credentials are cached in fields because each provider method takes the user and
				// password as arguments.
				this.user = this.getConfiguration().getUserName();
				this.password = this.getConfiguration().getPasswordHash();
				locator.setkonga_bulkload_infoproviderEndpointAddress(urlSb.toString());

				return locator.getkonga_bulkload_infoprovider();
			} catch (ServiceException cause) {
				// A locator failure becomes an IntegrationServerException, which the callers
				// rewrap again before passing it to the callback.
				throw new IntegrationServerException("Failed to call web service: " + cause.getMessage(), cause);
			}
		}

		private static WsInstanceFilter createWsFilter(final BulkLoadInstanceFilter filter) {
			final WsInstanceFilter wsFilter = new WsInstanceFilter();
			wsFilter.setBulkLoadGuid(filter.getBulkloadGuid().toString());
			final Integer maxRecordsToGet = filter.getMaxRecordsToGet();
			// A null maximum is sent as -1, while a maximum of 50 is sent as 50.
			wsFilter.setMaxRecords(maxRecordsToGet == null ? -1 : maxRecordsToGet);
			final Date startCutoff = filter.getTimeWindowFilter().getStartCutoff();
			// Each cutoff is set only when present, so an open-ended window leaves that end of the
			// filter unset.
			if (startCutoff != null)
				wsFilter.setStartDate(ServerConversionUtils.toServerDateFormat(startCutoff));
			final Date endCutoff = filter.getTimeWindowFilter().getEndCutoff();
			if (endCutoff != null)
				wsFilter.setEndDate(ServerConversionUtils.toServerDateFormat(endCutoff));
			return wsFilter;
		}

		private static <F, T> List<T> createClientSideResponse(
			final F[] fs,
			final Class<T> klass,
			final Function<F, T> converter) {
			// A null array from the service gives an empty list instead of null.
			if (fs == null) return Collections.emptyList();
			return Arrays2.toList(fs, klass, converter);
		}

		private void listResultFiles(
			final OperationFileProvider opFileProvider,
			final ListInstancesCallback callback,
			final List<BulkLoadInstance> results) {
			// With no instances, no operation-file request is sent.
			if (results.isEmpty()) return;
			new BulkLoadOperationFileRetriever(opFileProvider).retrieveOperationFiles(results, callback);
		}

		public void listBatches(final BulkLoadInstanceId instanceId, final ListBatchesCallback callback) {
			try {
				final com.alrania.integration.server.implementation.webservice.bulkloadinfo.client.
					BulkLoadInfoProvider provider =
						getProvider(callback);
				if (provider == null) return;

				if (Thread.currentThread().isInterrupted()) {
					callback.cancelled();
					return;
				}

				WsRecordOfSentBatch[] wsResults =
					provider.listBatches(this.user, this.password, createWsInstanceId(instanceId));

				if (Thread.currentThread().isInterrupted()) {
					callback.cancelled();
					return;
				}

				List<RecordOfSentBatch> clientSideResults =
					createClientSideResponse(wsResults, RecordOfSentBatch.class, new BatchConverter());
				callback.gotBatches(clientSideResults);

			} catch (RemoteException cause) {
				callback.caught(convert(cause));
			} catch (IntegrationServerException cause) {
				callback.caught(new IntegrationServerException("Server exception: " + cause.getMessage(), cause));
			}
		}

		private static WsBulkLoadInstanceId createWsInstanceId(final BulkLoadInstanceId instanceId) {
			// Flattens the id to its GUID string plus the operation instance id; convertId below
			// does the reverse.
			return new WsBulkLoadInstanceId(instanceId.getBulkloadGuid().toString(), instanceId.getOperationInstanceId());
		}

		private static BulkLoadInstanceId convertId(final WsBulkLoadInstanceId wsId) {
			return new BulkLoadInstanceId(new SalesforceBulkLoadId(wsId.getBulkLoadGuid()), wsId.getOperationInstanceId());
		}

		private static class InstanceConverter implements Function<WsBulkLoadInstance, BulkLoadInstance> {
			@Override
			public BulkLoadInstance apply(final WsBulkLoadInstance from) {
				BulkLoadInstance ret =
					new BulkLoadInstance(convertId(from.getId()), ServerConversionUtils.fromServerDateFormat(from.getStartTime()));
				// Only a positive id is copied; zero or a negative value leaves it unset here.
				if (from.getLastOperationInstanceId() > 0) {
					ret.setLastOperationInstanceId(from.getLastOperationInstanceId());
				}
				ret.setJobId(from.getJobId());
				ret.setFilePath(from.getFilePath());
				final long fileSize = from.getFileSize();
				final long startPos = from.getStartPos();
				// File stats need both values: a negative size or start position, for example size
				// 1000 with start -1, leaves them unset.
				if (fileSize >= 0 && startPos >= 0) ret.setFileStats(new FileStats(fileSize, startPos));
				final String endTime = from.getEndTime();
				// A missing end time stays unset rather than being parsed.
				if (endTime != null)
					ret.setEndTime(ServerConversionUtils.fromServerDateFormat(endTime));
				// Success and failure counts are always set, even when the end time is absent.
				ret.setSuccessAndFailureCounts(new SuccessAndFailureCounts(from.getSuccessRecords(), from.getFailureRecords()));
				return ret;
			}
		}

		private static class BatchConverter implements Function<WsRecordOfSentBatch, RecordOfSentBatch> {
			@Override
			public RecordOfSentBatch apply(final WsRecordOfSentBatch from) {
				return new RecordOfSentBatch(
					convertId(from.getInstanceId()),
					convertBatch(from.getBatch()),
					ServerConversionUtils.fromServerDateFormat(from.getTimeSent()));
			}

			private static Batch convertBatch(final WsBatch from) {
				// The service's status value is mapped to the BatchStatus enum, and the file
				// section and record counts are copied field by field.
				BatchStatus batchStatus = BatchStatus.ConvertToEnum(from.getStatus());
				SectionOfFile sectionOfFile = new SectionOfFile(from.getStartPos(), from.getEndPos());
				RecordCounts recordCounts =
					new RecordCounts(from.getNumberOfRecords(), from.getProcessedRecords(), from.getSuccessRecords(), from.getFailureRecords());
				return new Batch(from.getSalesforceId(), batchStatus, sectionOfFile, recordCounts);
			}
		}
	}
}
