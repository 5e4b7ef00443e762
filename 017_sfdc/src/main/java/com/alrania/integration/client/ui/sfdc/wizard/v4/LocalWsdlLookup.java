/*
 * Opens a file from the given FileStore by name and returns a new stream over its physical copy on
 * disk; the caller owns that stream and must close it.
 */
package com.alrania.integration.client.ui.sfdc.wizard.v4;

import com.google.common.base.Function;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import org.alrania.application.filestore.FileStore;
import org.alrania.application.filestore.FileStoreFile;

public final class LocalWsdlLookup implements Function<String, InputStream> {

    private final FileStore files;

    public LocalWsdlLookup(FileStore files) {
        this.files = files;
    }

    @Override
    public InputStream apply(String name) {
        try {
            FileStoreFile file = files.getFile(name);
            return new FileInputStream(file.getPhysicalRepresentation());
        } catch (FileNotFoundException e) {
            // apply cannot declare checked exceptions, so a missing physical file surfaces as an
            // unchecked RuntimeException wrapping the FileNotFoundException.
            throw new RuntimeException(e);
        }
    }
}
