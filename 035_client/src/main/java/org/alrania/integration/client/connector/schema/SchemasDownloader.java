/*
 * Turns the callback-based schema request into a Callable that returns the downloaded Schemas.
 * call sends the request through SchemaRequestData with a fresh callback, then returns what that
 * callback produced, or null when no result is present.
 */
package org.alrania.integration.client.connector.schema;

import com.google.common.base.Preconditions;

import java.util.concurrent.Callable;

import javax.annotation.Nullable;

import org.alrania.integration.client.connector.serverapi.ConnectorCallInfoProvider;
import org.alrania.integration.client.connector.serverapi.GetSchemasCallback;
import org.alrania.integration.client.connector.serverapi.Schemas;
import org.alrania.integration.client.server.ResultProducingServerCallback;

public final class SchemasDownloader implements Callable<Schemas> {

  private final ConnectorCallInfoProvider infoProvider;
  private final SchemaRequestData requestData;


  public SchemasDownloader(
      ConnectorCallInfoProvider infoProvider, SchemaRequestData requestData) {

    this.infoProvider = Preconditions.checkNotNull(infoProvider, "infoProvider");
    this.requestData = Preconditions.checkNotNull(requestData, "requestData");
  }


  @Nullable
  @Override
  public Schemas call() throws Exception {
    Callback callback = new Callback();

    requestData.askServerForSchemas(infoProvider, callback);
    // awaitResult gives an Optional; orNull maps the absent case to null, matching the @Nullable
    // return.
    return callback.awaitResult().orNull();
  }


  private static class Callback extends ResultProducingServerCallback<Schemas> implements GetSchemasCallback {

    /**
     * Each response passed to handleSchemas becomes the callback's result through set.
     */
    @Override
    public void handleSchemas(Schemas schemas) {
      set(schemas);
    }
  }
}
