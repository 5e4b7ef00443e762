/*
 * Writes a connector call's downloaded request and response XSD text into the file store, uploads
 * the stored files to the server, and then points the call's input and output schemas at them, in
 * that order. The request side is handled only when the call has a request transformation. process
 * wraps the work: if any step throws, a file-store memento taken at construction is restored, and
 * the memento is forgotten in the finally step either way. The returned flag reports whether a
 * schema file was newly created or replaced.
 */
package org.alrania.integration.client.connector.schema;

import java.util.Arrays;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.filestore.FileCollisionResolution;
import org.alrania.application.filestore.FileCollisionResolver;
import org.alrania.application.filestore.FileStore;
import org.alrania.application.filestore.FileStoreException;
import org.alrania.application.filestore.FileStoreFile;
import org.alrania.application.filestore.FileStoreMemento;
import org.alrania.integration.client.connector.serverapi.SingleSchemas;
import org.alrania.integration.data.connector.AbstractConnectorCall;
import org.alrania.integration.data.connector.XsdNamingStrategy;
import org.alrania.integration.data.structure.CallStructureSchema;
import org.alrania.integration.filetransfer.client.upload.xsd.XsdFileStore;
import org.alrania.integration.filetransfer.client.upload.xsd.XsdUploadManager;
import org.alrania.integration.filetransfer.serverapi.FileUploadApi;

final class SingleSchemasProcessor {

    private final AbstractConnectorCall function;
    private final FileUploadApi uploadApi;
    private final FileStore fileStore;
    private final FileStoreMemento fileStoreMemento;

    /**
     * Set by saveInFileStore and read by uploadToServer, so saving must come first; requestXsd
     * stays null when the call has no request transformation.
     */
    private FileStoreFile requestXsd;
    private FileStoreFile responseXsd;

    public SingleSchemasProcessor(AbstractConnectorCall function, FileUploadApi uploadApi, FileStore fileStore, boolean manageMemento) {
        this.function = function;
        this.uploadApi = uploadApi;
        this.fileStore = fileStore;
        // With manageMemento false the memento is empty, so a failed run leaves whatever was
        // written in the store.
        fileStoreMemento = manageMemento ? createFileStoreMemento() : FileStoreMemento.empty();
    }

    /**
     * Snapshots the file names the call points to before this update, meaning the current schema
     * names rather than the new ones from the naming strategy. If the snapshot fails, the error is
     * logged and an empty memento is used so that construction still succeeds, but no rollback
     * will then be possible.
     */
    private FileStoreMemento createFileStoreMemento() {
        try {
            String responseName = function.getOutputSchema().getSchemaName();

            if (function.hasRequestTransformation()) {
                String requestName = function.getInputSchema().getSchemaName();
                return new FileStoreMemento(fileStore, Arrays.asList(requestName, responseName));
            } else {
                return new FileStoreMemento(fileStore, Arrays.asList(responseName));
            }
        } catch (FileStoreException e) {
            ErrorLog.internal(getClass(), "Could not create the FileStoreMemento before updating function XSDs.", e);
            return FileStoreMemento.empty();
        }
    }

    /**
     * succeeded becomes true only once processImpl returns, so any exception triggers a restore in
     * cleanup and is then rethrown to the caller.
     */
    public DownloadedSchemasProcessor.Result process(SingleSchemas schemas) throws Exception {
        boolean succeeded = false;
        try {
            DownloadedSchemasProcessor.Result result = processImpl(schemas);
            succeeded = true;
            return result;
        } finally {
            cleanup(succeeded);
        }
    }

    /**
     * The call is changed only after both saving and uploading succeed. Calling this directly
     * skips the rollback and the memento cleanup that process adds.
     */
    public DownloadedSchemasProcessor.Result processImpl(SingleSchemas schemas) throws Exception {
        XsdNamingStrategy xsdNamingStrategy = function.getXsdNamingStrategy();
        String xsd = xsdNamingStrategy.getRequestName(function);
        String xsdResponse = xsdNamingStrategy.getResponseName(function);

        boolean removeCache = saveInFileStore(schemas, xsd, xsdResponse);
        uploadToServer();
        updateFunction(schemas, xsd, xsdResponse);

        return new DownloadedSchemasProcessor.Result(removeCache);
    }

    /**
     * Existence is checked before each addFile because afterwards the file exists either way. For
     * example, if the request file is new and the response file exists, newRequest is true and the
     * result is true. If both exist, the result depends only on whether the store consulted the
     * resolver.
     */
    private boolean saveInFileStore(SingleSchemas schemas, String xsd, String xsdResponse) throws Exception {
        FileStoreCollisionResolver resolver = new FileStoreCollisionResolver();

        // The request file is looked up only when there is a request transformation, so without
        // one newRequest is false.
        boolean newRequest = function.hasRequestTransformation() && fileStore.getFile(xsd) == null;
        if (function.hasRequestTransformation()) {
            requestXsd = fileStore.addFile(xsd, schemas.getRequest(), resolver);
        }

        boolean newResponse = fileStore.getFile(xsdResponse) == null;
        responseXsd = fileStore.addFile(xsdResponse, schemas.getResponse(), resolver);

        return newRequest || newResponse || resolver.fileWasReplaced();
    }

    /**
     * When the request and response names resolve to the same physical file, that file is uploaded
     * once, as the response.
     */
    private void uploadToServer() throws Exception {
        if (function.hasRequestTransformation()) {
            String requestPath = requestXsd.getPhysicalRepresentation().getAbsolutePath();
            String responsePath = responseXsd.getPhysicalRepresentation().getAbsolutePath();

            if (!requestPath.equals(responsePath)) {
                uploadXsdToServer(requestXsd);
            }
        }
        uploadXsdToServer(responseXsd);
    }

    /**
     * Each upload uses a fresh manager. A failure reported through isSuccess becomes an exception,
     * so process rolls the store back.
     */
    private void uploadXsdToServer(FileStoreFile file) throws Exception {
        XsdFileStore xsdFileStore = new XsdFileStore(fileStore);
        XsdUploadManager uploadManager = new XsdUploadManager(uploadApi, xsdFileStore);
        uploadManager.upload(null, file.getPhysicalRepresentation().getAbsolutePath());
        if (!uploadManager.isSuccess()) {
            throw new Exception("Could not register the XSD files on the server.");
        }
    }

    /**
     * Both schemas are replaced while holding the call's data lock, so other code that takes the
     * same lock never sees only one of them updated.
     */
    private void updateFunction(SingleSchemas schemas, String xsd, String xsdResponse) {
        synchronized (function.getDataLock()) {
            if (function.hasRequestTransformation()) {
                function.setInputSchema(new CallStructureSchema(xsd, schemas.getRequestRootName()));
            }
            function.setOutputSchema(new CallStructureSchema(xsdResponse, schemas.getResponseRootName()));
        }
    }

    private void cleanup(boolean succeeded) {
        if (!succeeded) {
            restoreFileStore();
        }
        fileStoreMemento.forget();
    }

    /**
     * A failed restore is only logged, so the exception that caused the rollback still reaches the
     * caller of process.
     */
    private void restoreFileStore() {
        try {
            fileStoreMemento.restore();
        } catch (FileStoreException e) {
            ErrorLog.internal(getClass(), "Could not restore the FileStoreMemento after failed attempt to update function XSDs.", e);
        }
    }

    /**
     * Delegates every collision to REPLACE_EXISTING and records that one happened. The flag is
     * never reset, which is why saveInFileStore creates a new instance for each run.
     */
    private static class FileStoreCollisionResolver implements FileCollisionResolver {

        private final FileCollisionResolver delegate;

        private boolean replacedFile;

        private FileStoreCollisionResolver() {
            delegate = FileCollisionResolver.REPLACE_EXISTING;
        }

        @Override
        public FileCollisionResolution resolve(FileStoreFile file, String path) {
            replacedFile = true;
            return delegate.resolve(file, path);
        }

        @Override
        public FileCollisionResolution resolve(FileStoreFile file, byte[] newContent) {
            replacedFile = true;
            return delegate.resolve(file, newContent);
        }

        public boolean fileWasReplaced() {
            return replacedFile;
        }

    }

}
