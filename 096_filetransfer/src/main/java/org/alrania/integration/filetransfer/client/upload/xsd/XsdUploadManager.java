package org.alrania.integration.filetransfer.client.upload.xsd;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.io.File;
import java.util.Collection;

import org.alrania.integration.filetransfer.client.ServerFile;
import org.alrania.integration.filetransfer.client.ServerFileFolder;
import org.alrania.integration.filetransfer.client.upload.FileUploadClient;
import org.alrania.integration.filetransfer.client.upload.FileUploadJob;
import org.alrania.integration.filetransfer.client.upload.FileUploader;
import org.alrania.integration.filetransfer.client.upload.RequiredFilesProvider;
import org.alrania.integration.filetransfer.serverapi.FileUploadApi;

/**
 * Exposes a relatively simple API to allow the upload of XSD/DTD files to an
 * integration server.
 */
public final class XsdUploadManager
{
    private final FileUploadApi uploadApi;
    private final XsdFileStore fileStore;

    private XsdUploadClient client;
    private FileUploader uploader;
    private RequiredFilesProvider reqFilesProvider;

    /**
     * Constructor.
     * @param uploadApi The file upload API.
     * @param fileStore The XSD file store.
     */
    public XsdUploadManager( final FileUploadApi uploadApi, final XsdFileStore fileStore )
    {
        this.uploadApi = Preconditions.checkNotNull( uploadApi, "uploadApi" );
        this.fileStore = Preconditions.checkNotNull( fileStore, "fileStore" );
    }

    /**
     * Set the required file provider to use.
     * @param reqFilesProvider The required file provider to use.
     */
    public void setRequiredFilesProvider( final RequiredFilesProvider reqFilesProvider )
    {
        this.reqFilesProvider = Preconditions.checkNotNull( reqFilesProvider );
    }

    /**
     * Start an upload job to upload a XSD/DTD file. Any upload already in progress is aborted.
     * @param folder The folder on the server to upload to.
     * @param xsdFile The file that will be uploaded.
     */
    public synchronized void upload( final ServerFileFolder folder, String xsdFile )
    {
        try
        {
            // Any upload in progress is aborted before its client and uploader are replaced. The
            // old client's results are then no longer reachable.
            if ( uploader != null )
                uploader.abort();

            client = new XsdUploadClient( folder, fileStore );
            uploader = new XsdUploader( uploadApi, client, xsdFile, folder );
            // The provider is optional. Without one, the uploader gets no provider from this
            // class.
            if ( reqFilesProvider != null )
                uploader.setRequiredFilesProvider( reqFilesProvider );
            // start() can throw InterruptedException. By then the new client is already assigned,
            // so the handler below can use it.
            uploader.start();
        }
        catch ( final InterruptedException e )
        {
            // This restores the interrupt flag so callers up the stack still see the interruption.
            Thread.currentThread().interrupt();
            client.handleError( e);
        }
    }

    /**
     * Get the file on the server to which this upload added the XSD file. This file can be a webservice or
     * XML structure.
     * @return The file on the server to which this upload added the XSD file.
     */
    public synchronized ServerFile getMainFile()
    {
        // This can only be called after upload(), and only once the uploader reports success.
        if ( !isSuccess() )
            throw new IllegalStateException( "getMainFile() can only be called once the upload process completes successfully." );
        return client.getMainFile();
    }

    /**
     * Check if the job completed successfully.
     * @return <code>true</code> if this upload job completed successfully, <code>false</code> otherwise.
     */
    public synchronized boolean isSuccess()
    {
        // This needs upload() to have been called first, since the uploader is created there.
        return uploader.isSuccess();
    }

    /**
     * Abort this upload.
     */
    public synchronized void abort()
    {
        uploader.abort();
    }

    /**
     * Set the files that exist on the server.
     * @param folders The folders on the server.
     */
    public void setExistingFiles( Collection<ServerFileFolder> folders )
    {
        // This is not synchronized, and it applies to the client created by the latest upload()
        // call, so it must come after upload().
        client.setExistingFiles( folders );
    }

    /**
     * The file uploader that uploads XSD files.
     */
    private static final class XsdUploader extends FileUploader
    {
        /**
         * The file folder to upload files to.
         */
        private final ServerFileFolder folder;

        /**
         * Constructor.
         * @param api The file upload API.
         * @param downloader The file upload client.
         * @param path The path of the file.
         * @param folder The folder on the server to upload to.
         */
        public XsdUploader( final FileUploadApi api, final FileUploadClient downloader, final String path,
                            final ServerFileFolder folder )
        {
            super( api, downloader, path );
            this.folder = folder;
        }

        /**
         * Create a new upload job.
         * @param api The file upload API.
         * @param serverFile The file to upload to, is <code>null</code> if adding a root-level file.
         * @param localFiles The files to upload.
         * @return The new job.
         */
        @Override
        protected FileUploadJob createUploadJob( final FileUploadApi api, final ServerFile serverFile,
                                                 final ImmutableList<File> localFiles )
        {
            // Every job carries the target folder given to this uploader.
            final FileUploadJob job = new FileUploadJob( "XSD/DTD file upload", this, serverFile, localFiles );
            job.setServerFolder( folder );
            return job;
        }
    }
}
