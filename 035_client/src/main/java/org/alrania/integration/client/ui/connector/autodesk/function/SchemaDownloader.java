/*
 * Callable that fetches the schemas for one AutoDesk function. call() sends the request described
 * by a SchemaRequestData through the info provider. It then awaits a private callback that stores
 * whatever schemas the server hands back.
 */
package org.alrania.integration.client.ui.connector.autodesk.function;

import com.google.common.base.Preconditions;

import java.util.concurrent.Callable;

import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;

import org.alrania.integration.client.connector.serverapi.ConnectorCallInfoProvider;
import org.alrania.integration.client.connector.serverapi.GetSchemasCallback;
import org.alrania.integration.client.connector.serverapi.Schemas;
import org.alrania.integration.client.server.ResultProducingServerCallback;
import org.alrania.integration.data.connector.AutoDeskFunction;

@ParametersAreNonnullByDefault
public final class SchemaDownloader implements Callable<Schemas> {

	private final ConnectorCallInfoProvider infoProvider;
	private final SchemaRequestData requestData;

	public SchemaDownloader(ConnectorCallInfoProvider infoProvider, AutoDeskFunction function) {
		this(infoProvider, new SchemaRequestData(function));
	}

	public SchemaDownloader(ConnectorCallInfoProvider infoProvider, SchemaRequestData requestData) {
		// Both dependencies are checked here, so call() never works with a null provider or
		// request.
		this.infoProvider = Preconditions.checkNotNull(infoProvider, "infoProvider");
		this.requestData = Preconditions.checkNotNull(requestData, "requestData");
	}

	@Override
	@Nullable
	public Schemas call() throws Exception {
		// A fresh callback per call ensures each call waits only for the answer to its own
		// request.
		Callback callback = new Callback();
		requestData.sendRequest(infoProvider, callback);
		// orNull turns an absent result into null, which matches the @Nullable return.
		return callback.awaitResult()
				.orNull();
	}

	/**
	 * Bridges GetSchemasCallback to the result-producing callback: handleSchemas passes the
	 * schemas to set, and awaitResult later returns them.
	 */
	private static class Callback extends ResultProducingServerCallback<Schemas> implements GetSchemasCallback {

		@Override
		public void handleSchemas(Schemas result) {
			set(result);
		}
	}
}
