/*
 * Opens a WSDL held in the project's file store. The location is resolved to a file store entry,
 * and its physical file is returned as a new open input stream that the caller must close.
 */
package com.alrania.integration.client.sfdc.data;

import com.google.common.base.Function;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import org.alrania.application.filestore.FileStore;
import org.alrania.application.filestore.FileStoreFile;
import org.alrania.integration.client.project.ManagedProject;

public final class LocalWsdlFileReader implements Function<String, InputStream> {

  private final FileStore fileStore;

  public LocalWsdlFileReader(ManagedProject project) {
    this(project.getFileStore());
  }

  public LocalWsdlFileReader(FileStore fileStore) {
    this.fileStore = fileStore;
  }

  @Override
  public InputStream apply(String wsdlLocation) {

    try {
      FileStoreFile wsdlFile = fileStore.getFile(wsdlLocation);
      return new FileInputStream(wsdlFile.getPhysicalRepresentation());

    }
    catch (FileNotFoundException e) {
      // Function.apply cannot declare checked exceptions, so a missing file is rethrown unchecked.
      throw new RuntimeException(e);
    }
  }
}
