/*
 * Materialises a set of server-side XSD files as locally named files, attaches them to a connector
 * call and uploads them. process writes the response schema, and the request schema when the call
 * has a request transformation, into a temp folder, following each reference recursively and
 * naming files through the call's XSD naming strategy. ProcessedFiles maps server names to local
 * names and is shared with the rename parser, so each server file is written once and every
 * reference to it gets the same local name.
 */
package org.alrania.integration.client.connector.schema;

import com.google.common.collect.Maps;

import java.io.File;
import java.util.Map;

import org.alrania.application.appdir.ApplicationTempFolder;
import org.alrania.application.filestore.FileStore;
import org.alrania.integration.client.connector.serverapi.MultipleSchemas;
import org.alrania.integration.data.connector.AbstractConnectorCall;
import org.alrania.integration.data.connector.XsdNamingStrategy;
import org.alrania.integration.data.structure.CallStructureSchema;
import org.alrania.integration.filetransfer.client.upload.RequiredFilesProvider;
import org.alrania.integration.filetransfer.client.upload.xsd.XsdFileStore;
import org.alrania.integration.filetransfer.client.upload.xsd.XsdUploadManager;
import org.alrania.integration.filetransfer.serverapi.FileUploadApi;
import org.alrania.util.zip.CompressedAndBase64EncodedString;

final class MultipleSchemasProcessor {

  private final AbstractConnectorCall function;
  private final MultipleSchemas schemas;

  private final FileUploadApi fileUploadApi;
  private final XsdNamingStrategy xsdNamer;
  private final ProcessedFiles processedFiles = new ProcessedFiles();
  /**
   * Each instance gets its own folder from newUniqueFolder, and uploadFile later resolves imports
   * against this same folder.
   */
  private final File rootFolder = ApplicationTempFolder.newUniqueFolder(true);

  private final FileStore fileStore;

  public MultipleSchemasProcessor(
      AbstractConnectorCall function, MultipleSchemas schemas,
      FileUploadApi fileUploadApi, FileStore fileStore) {

    this.function = function;
    this.schemas = schemas;
    this.fileUploadApi = fileUploadApi;
    this.fileStore = fileStore;

    this.xsdNamer = function.getXsdNamingStrategy();
  }

  /**
   * Both schema trees must be written and recorded before updateFunction and uploadFiles read
   * their local names, since getNewName asserts the name exists. Request before response also
   * means a server file used by both keeps the request's local name.
   */
  public void process() throws Exception {
    if (function.hasRequestTransformation()) {
      processRequest();
    }
    processResponse();
    updateFunction();
    uploadFiles();
  }

  private void processRequest() throws Exception {

    String serverRequestFileName  = schemas.getRequestFileName();
    String requestFileName = xsdNamer.getRequestName(function);
    processFile(serverRequestFileName, requestFileName);
  }

  private void processResponse() throws Exception {

    String serverResponseFileName = schemas.getResponseFileName();
    String responseFileName = xsdNamer.getResponseName(function);
    processFile(serverResponseFileName, responseFileName);
  }

  /**
   * The file is recorded before it is inflated and parsed, so a cycle such as a.xsd importing
   * b.xsd which imports a.xsd finds a.xsd already processed and the recursion stops.
   */
  private void processFile(String serverFileName, String fileName) throws Exception {
    if (processedFiles.isProcessed(serverFileName)) {
      return;
    }

    processedFiles.add(serverFileName, fileName);

    CompressedAndBase64EncodedString content = schemas.getContent(serverFileName);

    File file = new File(rootFolder, fileName);
    content.inflateTo(file);

    SchemaRenameFileParser fileParser =
        new SchemaRenameFileParser(function, xsdNamer, schemas, processedFiles);
    fileParser.process(file);
    // Only references first named in this file are followed; each call rechecks processedFiles,
    // since an earlier sibling may have handled it.
    for (Map.Entry<String, String> newReference : fileParser.newReferences()) {
      processFile(newReference.getKey(), newReference.getValue());
    }
  }

  private void updateFunction() {
    // Names are looked up before taking the lock; only the setter calls run while holding the
    // function's data lock.
    String requestFileName = function.hasRequestTransformation() ? getRequestFileName() : null;
    String responseFileName = getResponseFileName();
    synchronized (function.getDataLock()) {
      if (function.hasRequestTransformation()) {
        function.setInputSchema(new CallStructureSchema(requestFileName, schemas.getRequestRootName()));
      }
      function.setOutputSchema(new CallStructureSchema(responseFileName, schemas.getResponseRootName()));
    }
  }

  private String getRequestFileName() {
    return processedFiles.getNewName(schemas.getRequestFileName());
  }

  private String getResponseFileName() {
    return processedFiles.getNewName(schemas.getResponseFileName());
  }

  private void uploadFiles() throws Exception {
    // When request and response come from the same server file they share one local name, so that
    // file is uploaded once, as the response.
    if (function.hasRequestTransformation() && !getRequestFileName().equals(getResponseFileName())) {
      File requestFile = new File(rootFolder, getRequestFileName());
      uploadFile(requestFile);
    }

    File responseFile = new File(rootFolder, getResponseFileName());
    uploadFile(responseFile);
  }

  private void uploadFile(File file) throws Exception {
    // Each upload gets its own XsdFileStore and manager over the shared fileStore;
    // ImportedFilesProvider makes imports resolve from rootFolder.
    XsdFileStore updatedFileStore = new XsdFileStore(fileStore);
    XsdUploadManager uploadManager = new XsdUploadManager(fileUploadApi, updatedFileStore);

    RequiredFilesProvider requiredFilesProvider = new ImportedFilesProvider();
    uploadManager.setRequiredFilesProvider(requiredFilesProvider);

    uploadManager.upload(null, file.getAbsolutePath());
    if (!uploadManager.isSuccess()) {
      throw new Exception("Could not register the XSD files on the server.");
    }
  }

  /**
   * Maps server file name to local file name; processFile checks isProcessed before add, so each
   * key is added once.
   */
  static class ProcessedFiles {

    private final Map<String, String> newNames = Maps.newHashMap();

    public boolean isProcessed(String serverFileName) {
      return newNames.containsKey(serverFileName);
    }

    public void add(String serverFileName, String fileName) {
      newNames.put(serverFileName, fileName);
    }

    public String getNewName(String serverFileName) {
      String fileName = newNames.get(serverFileName);
      // With assertions disabled, a name never added returns null instead of failing here.
      assert fileName != null;
      return fileName;
    }
  }
}
