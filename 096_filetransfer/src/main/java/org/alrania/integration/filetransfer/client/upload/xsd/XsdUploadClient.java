package org.alrania.integration.filetransfer.client.upload.xsd;

import com.google.common.collect.ImmutableList;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collection;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.filestore.FileCollisionResolver;
import org.alrania.application.filestore.FileStore;
import org.alrania.application.filestore.FileStoreException;
import org.alrania.application.ui.Alert;
import org.alrania.application.ui.ask.Ask;
import org.alrania.integration.client.server.ServerInfo;
import org.alrania.integration.filetransfer.client.ServerFile;
import org.alrania.integration.filetransfer.client.ServerFileFolder;
import org.alrania.integration.filetransfer.client.ServerFileUploadResult;
import org.alrania.integration.filetransfer.client.upload.FileUploadClient;
import org.alrania.util.crypto.DigestUtils;

/**
 * Implements the upload client logic for the XSD/DTD upload manager.
 */
final class XsdUploadClient implements FileUploadClient
{
    /**
     * The file folder to upload to.
     */
    private final ServerFileFolder folder;

    /**
     * The folders received from the server, used to look up files that already exist there.
     */
    private ImmutableList<ServerFileFolder> filesOnServer = ImmutableList.of();

    /**
     * The XSD file store.
     */
    private final XsdFileStore xsdFileStore;

    /**
     * The main structure file reported when the upload completed.
     */
    private ServerFile mainStructureFile;

    /**
     * Whether the upload was aborted.
     */
    private volatile boolean aborted;


    /**
     * Constructor.
     */
    public XsdUploadClient( final ServerFileFolder folder, final XsdFileStore xsdFileStore )
    {
        // filesOnServer starts empty, so until setExistingFiles() is called, every file is treated
        // as new and cleared for upload.
        this.folder = folder;
        this.xsdFileStore = xsdFileStore;
    }

    //
    // Implement FileUploadClient
    //

    @Override
    public boolean isAborted()
    {
        return aborted;
    }

    /**
     * The callbacks are synchronized with getMainFile() and setExistingFiles(), so the fields are
     * read and written consistently across threads.
     */
    @Override
    public synchronized void fileWasUploaded( final String localPath, final ServerFile file,
                                              final ServerFileUploadResult result )
    {
        // The file is stored under the server path reported in the result, not its local name. The
        // given file becomes its parent.
        storeFileInFileStore( localPath, result.getServerFile().getFilePath(), file );
        // This runs even when storing failed, because storage errors are only logged.
        registerExistingDependencies( result );
    }

    /**
     * Register the dependencies that already exist on the server.
     * @param result The upload result.
     */
    private void registerExistingDependencies( final ServerFileUploadResult result )
    {
        final String serverName = result.getServerFile().getName();

        for ( final ServerFile dependency : result.getExistingDependencies() )
        {
            final String dependencyName = dependency.getName();
            // Existing dependencies are linked to the uploaded file by name, not by path.
            xsdFileStore.addDependency( serverName, dependencyName );
        }
    }

    @Override
    public FileStore getFileStore()
    {
        return xsdFileStore.getBackingFileStore();
    }

    @Override
    public synchronized void handleError( final Throwable throwable )
    {
        // Errors are only logged. Nothing is rethrown to the caller.
        ErrorLog.attention( XsdUploadClient.class, throwable.getMessage(), throwable );
    }

    @Override
    public synchronized boolean isFileClearedForUpload( final File localFile )
    {
        // Lookup file on server.
        final ServerFile existingFile = lookupExistingFile( folder, localFile.getName() );

        // File does not exist on server, upload.
        if ( existingFile == null )
            return true;

        // Compare contents.
        if ( isIdenticalContent( existingFile, localFile ) )
            return true;

        // Ask user permission to overwrite existing.
        return askPermissionToOverwriteExistingFile( localFile );
    }

    @Override
    public synchronized void uploadCancelled()
    {
    }

    @Override
    public synchronized void uploadComplete( final ServerInfo connection, final ServerFile mainFile, final ServerFile[] files )
    {
        // This stays null until an upload completes.
        mainStructureFile = mainFile;
        // The uploaded files are merged into this server's cache entry. Per XsdCache.update(),
        // that happens only when the entry holds a single folder.
        XsdCache.update( connection.getGuid(), files );
    }

    //
    // API
    //

    /**
     * Get the file on the server to which this upload will add the XSD file. This file can be a webservice
     * or XML structure.
     * @return The file on the server to which this upload will add the XSD file.
     */
    public synchronized ServerFile getMainFile()
    {
        return mainStructureFile;
    }

    /**
     * Set the files that already exist on the server.
     * @param folders The folders on the server.
     */
    public synchronized void setExistingFiles( Collection<ServerFileFolder> folders )
    {
        filesOnServer = ImmutableList.copyOf( folders );
    }

    /**
     * Lookup a specific file on the server.
     * @param name The file name.
     * @param folder The folder on the server in which to look for the file.
     * @return The file, or <code>null</code> if not found.
     */
    private ServerFile lookupExistingFile( final ServerFileFolder folder, final String name )
    {
        for ( final ServerFileFolder existing : filesOnServer )
        {
            // Folders are matched by equals(). The file is then looked up in the server folder.
            if ( existing.equals( folder ) )
                return existing.getFile( name );
        }
        return null;
    }

    /**
     * @return <code>true</code> if the files have the same MD5 sum or if reading the local file fails,
     * <code>false</code> if the contents are different.
     */
    private boolean isIdenticalContent( final ServerFile serverFile, final File localFile )
    {
        try
        {
            // The MD5 strings must match exactly. Any difference leads to the overwrite prompt.
            return serverFile.getMD5().equals( DigestUtils.getMd5FileDigestString( localFile ) );
        }
        catch ( final FileNotFoundException ignore )
        {
            ignore.printStackTrace();
        }
        catch ( final IOException ignore )
        {
            ignore.printStackTrace();
        }
        // A read failure counts as identical, so the file is cleared for upload without asking.
        return true;
    }

    /**
     * Ask the user permission to overwrite a file on the server.
     * @param localFile The local file whose content differs from the existing file.
     * @return <code>true</code> if the user clicked yes, <code>false</code> otherwise.
     */
    private boolean askPermissionToOverwriteExistingFile( final File localFile )
    {
        final String message = String.format(
            "A file with the name %s but with different content already exists on the server. Do you want to " +
            "overwrite the existing file?", localFile.getName() );
        // Both No and Cancel refuse the overwrite. Yes is the default choice.
        final boolean replace = Ask.yesNoOrCancel( null, message, "Overwrite?", Alert.Option.YES, Alert.Type.WARNING ).isYes();
        return replace;
    }


    /**
     * Store the XSD file together with its parent-child relationship.
     * @param localPath The path of the XSD file on the local file system.
     * @param relativePath The relative path of the XSD file on the server.
     * @param parent The parent file.
     */
    private void storeFileInFileStore( final String localPath, final String relativePath, final ServerFile parent )
    {
        try
        {
            // A null parent gives a null parent path, so no dependency link is stored.
            final String parentPath = parent == null ? null : parent.getFilePath();
            xsdFileStore.addFile( localPath, relativePath, parentPath, FileCollisionResolver.REPLACE_EXISTING );
        }
        catch ( final IOException e )
        {
            // The failure is logged rather than rethrown, so the upload callback carries on.
            onFileStorageFailed( e );
        }
        catch ( final FileStoreException e )
        {
            onFileStorageFailed( e );
        }
    }

    /**
     * Handle the failure to store a XSD/DTD file.
     * @param throwable The throwable.
     */
    private void onFileStorageFailed( final Exception throwable )
    {
        ErrorLog.attention( XsdUploadClient.class,
                            "Failed to store the XSD/DTD file on the local disk. Please contact Alrania support.",
                            throwable );
    }
}
