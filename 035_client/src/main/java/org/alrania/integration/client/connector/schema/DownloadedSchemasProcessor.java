/*
 * Turns schemas downloaded for a connector call into files the call uses, choosing a processor by
 * the runtime type of the schemas. A SingleSchemas value goes to SingleSchemasProcessor, whose
 * Result is returned as is; a MultipleSchemas value goes to MultipleSchemasProcessor, which
 * rewrites, attaches and uploads the files, after which the result reports an updated file store.
 * The same function, file store and upload API are passed to whichever processor runs.
 */
package org.alrania.integration.client.connector.schema;

import com.google.common.base.Objects;

import org.alrania.application.filestore.FileStore;
import org.alrania.integration.client.connector.serverapi.MultipleSchemas;
import org.alrania.integration.client.connector.serverapi.Schemas;
import org.alrania.integration.client.connector.serverapi.SingleSchemas;
import org.alrania.integration.data.connector.AbstractConnectorCall;
import org.alrania.integration.filetransfer.serverapi.FileUploadApi;

public final class DownloadedSchemasProcessor {

  private final FileStore fileStore;
  private final FileUploadApi uploadApi;
  private final AbstractConnectorCall function;


  public DownloadedSchemasProcessor(
      AbstractConnectorCall function,
      FileStore fileStore,
      FileUploadApi uploadApi) {

    this.function = function;
    this.fileStore = fileStore;
    this.uploadApi = uploadApi;
  }

  /**
   * Any other Schemas subtype, and null, fails both instanceof tests and ends in an
   * AssertionError, so a new Schemas subtype needs its own branch here.
   */
  public Result process(Schemas schemas) throws Exception {
    if (schemas instanceof SingleSchemas) {
      return processSingleSchemas((SingleSchemas) schemas);
    } else if (schemas instanceof MultipleSchemas) {
      return processMultipleSchemas((MultipleSchemas) schemas);
    } else {
      throw new AssertionError();
    }
  }

  private Result processSingleSchemas(SingleSchemas schemas) throws Exception {
    return new SingleSchemasProcessor(function, uploadApi, fileStore, false).process(schemas);
  }

  private Result processMultipleSchemas(MultipleSchemas schemas) throws Exception {

    MultipleSchemasProcessor multipleSchemasProcessor =
        new MultipleSchemasProcessor(function, schemas, uploadApi, fileStore);
    multipleSchemasProcessor.process();

    // This path reports true whenever process returns; any failure leaves by exception rather than
    // as a false result.
    return new Result(true);
  }


  /**
   * Value object used as the return type of {@link DownloadedSchemasProcessor#process(Schemas)}.
   */
  public static final class Result {

    private final boolean fileStoreWasUpdated;

    Result(boolean fileStoreWasUpdated) {
      this.fileStoreWasUpdated = fileStoreWasUpdated;
    }

    public boolean wasFileStoreUpdated() {
      return fileStoreWasUpdated;
    }

    @Override
    public String toString() {
      // Guava's helper yields text such as Result{fileStoreWasUpdated=true}.
      return Objects.toStringHelper(this)
          .add("fileStoreWasUpdated", fileStoreWasUpdated)
          .toString();
    }
  }
}
