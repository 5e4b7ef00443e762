/*
 * Wraps a project file store for WSDL files. It copies a readable local file into the store under
 * a given name at the store's root, and exposes that root.
 */
package org.alrania.integration.client.ui.interchange.entity.webservice.wizard;

import com.google.common.base.Preconditions;

import java.io.File;
import java.io.IOException;

import org.apache.commons.lang.StringUtils;
import org.alrania.application.filestore.FileCollisionResolver;
import org.alrania.application.filestore.FileStore;
import org.alrania.application.filestore.FileStoreException;
import org.alrania.application.filestore.FileStoreFile;

/* package */ final class WsdlFileStore {

    public static final String ROOT = StringUtils.EMPTY;

    private final FileStore fileStore;

    public WsdlFileStore(FileStore store) {
        this.fileStore = Preconditions.checkNotNull(store, "fs");
    }

    public void add(String name, String sourceFilePath, FileCollisionResolver resolver)
        throws IOException, FileStoreException {

        // An empty or null name makes add a silent no-op, before the source path is even checked.
        if (StringUtils.isEmpty(name)) {
            return;
        }
        File file = new File(sourceFilePath);
        if (!file.canRead()) {
            throw new IOException("Could not read the file " + sourceFilePath);
        }
        // ROOT is empty, so the store path is just the name; name collisions are handled by the
        // resolver.
        String fsPath = ROOT + name;
        fileStore.addFile(file, fsPath, resolver);
    }

    public FileStoreFile getRoot() throws FileStoreException {
        return fileStore.getFile(ROOT);
    }
}
