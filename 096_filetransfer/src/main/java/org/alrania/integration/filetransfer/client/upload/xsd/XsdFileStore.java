package org.alrania.integration.filetransfer.client.upload.xsd;

import com.google.common.base.Preconditions;

import java.io.File;
import java.io.IOException;

import org.alrania.application.filestore.FileCollisionResolver;
import org.alrania.application.filestore.FileStore;
import org.alrania.application.filestore.FileStoreException;

public final class XsdFileStore
{
    public static final String ROOT = "";

    private final FileStore fileStore;

    /**
     * Initialize a new Store for storing XSD/DTD files on a local file system.
     * @param fs {@link FileStore} The Store for storing and retrieving files to and from a hierarchical
     * directory structure on the local file system.
     */
    public XsdFileStore( final FileStore fs )
    {
        Preconditions.checkNotNull( fs, "fs" );
        fileStore = fs;
    }

    /**
     * Add a file to the store.
     * @param localPath The local path of the file to add. Cannot be <code>null</code>.
     * @param storePath The relative path within the store
     * @param parentPath The path of the parent whose files include the file in question.
     * @param resolver The file collision resolver.
     * @throws IOException If the file cannot be read or could not be stored.
     * @throws FileStoreException If another error occurred.
     * @see FileStore#addFile(File, String, FileCollisionResolver)
     */
    public void addFile( final String localPath, final String storePath, final String parentPath, final FileCollisionResolver resolver )
        throws IOException, FileStoreException
    {
        // An unreadable or missing file throws before anything is written to the store.
        final File file = new File( localPath );
        if ( file.canRead() )
        {
            String target = ROOT + storePath;
            // The file is added before the dependency is recorded. If addFile throws, no
            // dependency is recorded either.
            fileStore.addFile( file, target, resolver );

            // store parent info
            if ( parentPath != null && parentPath.length() > 0 )
            {
                // The dependency uses storePath as given, not the target built from it.
                fileStore.addDependency( parentPath, storePath );
            }
        }
        else
        {
            throw new IOException( "Could not read the file " + localPath );
        }
    }


    /**
     * This only records the relation. Neither path is checked against or added to the store.
     */
    public void addDependency( final String parentPath, final String dependencyPath )
    {
        fileStore.addDependency( parentPath, dependencyPath );
    }

    public FileStore getBackingFileStore()
    {
        return fileStore;
    }
}
