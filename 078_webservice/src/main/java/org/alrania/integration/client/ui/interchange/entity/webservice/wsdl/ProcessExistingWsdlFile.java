/*
 * Obtains the contents of a WSDL file already stored on a server and parses them into web-service
 * information. run first looks in the per-server WSDL cache, keyed by the server's guid and the
 * file's locator, and on a hit parses the cached bytes directly. On a miss, an inner downloader
 * fetches the file, caches every downloaded file and parses the first one. Success, failure and
 * cancellation are reported through the signal methods inherited from the job base class.
 */
package org.alrania.integration.client.ui.interchange.entity.webservice.wsdl;

import org.alrania.application.Application;
import org.alrania.application.DebugMode;
import org.alrania.application.cache.DataCacheException;
import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.filestore.FileStore;
import org.alrania.application.log.ApplicationLog;
import org.alrania.integration.client.server.ServerInfo;
import org.alrania.integration.client.wsdl.WsdlParser;
import org.alrania.integration.client.wsdl.WsdlParserException;
import org.alrania.integration.client.wsdl.WsdlParserFactory;
import org.alrania.integration.client.wsdl.cache.WsdlFileCache;
import org.alrania.integration.client.wsdl.cache.WsdlFileServerCache;
import org.alrania.integration.data.entity.webservicecall.WebServiceInfo;
import org.alrania.integration.data.entity.webservicecall.WsdlFile;
import org.alrania.integration.filetransfer.client.ServerFile;
import org.alrania.integration.filetransfer.client.download.DownloadedFiles;
import org.alrania.integration.filetransfer.client.download.FileDownloadClient;
import org.alrania.integration.filetransfer.client.download.FileDownloadManager;
import org.alrania.lang.exception.ExceptionUtils;
import org.alrania.system.SystemUtils;

final class ProcessExistingWsdlFile extends AbstractWsdlProcessingJob
{
    /**
     * Passed to the parser, and handed to the download manager through the downloader's
     * getFileStore.
     */
    private final FileStore fileStore;
    /**
     * Its guid selects which per-server cache is searched.
     */
    private final ServerInfo serverInfo;

    public ProcessExistingWsdlFile(
            final FileStore fileStore, 
            final ServerInfo serverInfo, 
            final WsdlFile wsdlFile)
    {
        super();
        this.fileStore = fileStore;
        this.serverInfo = serverInfo;
        // The WsdlFile is set here because run reads its locator before any other step.
        setWsdlFile(wsdlFile);
    }

    @Override
    public void run()
    {
        // Null covers three cases: no cache is available, the file is not cached, or the lookup
        // threw. All three fall through to a download.
        final byte[] wsdlContents = getCachedFileContents();

        if (wsdlContents == null)
        {
            download();
        }
        else
        {
            parse(wsdlContents);
        }
    }

    /**
     * Returns null instead of throwing when the cache lookup fails. The failure goes to the error
     * log and, with its stack trace, to the main application log as a warning.
     */
    private byte[] getCachedFileContents()
    {
        byte[] contents = null;

        final WsdlFileCache wsdlFiles = getFileCache();
        if (wsdlFiles == null)
        {
            return contents;
        }

        try
        {
            contents = wsdlFiles.retrieve(getWsdlFile().getLocator());
        }
        catch (DataCacheException dce)
        {
            final String msg = "Failed to retrieved a cached WSDL file (\""+getWsdlFile().getLocator()+"\"). Reason: ";
            ErrorLog.log(ProcessExistingWsdlFile.class, msg, dce);

            final String fullMessage = msg + SystemUtils.LINE_SEPARATOR + ExceptionUtils.getStackTrace(dce);
            ApplicationLog.getMainLogger().warning(fullMessage);
        }

        return contents;
    }

    /**
     * Two-level lookup: first the application-wide WSDL server cache, then the cache for this
     * job's server guid. Returns null when the first level is absent.
     */
    private WsdlFileCache getFileCache()
    {
        WsdlFileCache fileCache = null;

        final WsdlFileServerCache fileServerCache = Application.getCacheService().getCache(WsdlFileServerCache.class);
        if (fileServerCache != null)
        {
            fileCache = fileServerCache.getCache(serverInfo.getGuid());
        }

        return fileCache;
    }

    /**
     * Adapter between the download manager's callbacks and this job's outcome signals. A fresh
     * instance is created for each download.
     */
    private final class WsdlDownloader implements FileDownloadClient
    {

        public void download(final String wsdlPath)
        {
            // The file to fetch is named by the WSDL file's locator, the same value used for the
            // cache lookup.
            final ServerFile wsdlFile = ServerFile.fromPath(getWsdlFile().getLocator());
            final FileDownloadManager downloadMgr = new FileDownloadManager(this);
            downloadMgr.download(wsdlFile);
        }

        @Override
        public void downloadStarted()
        {
            // empty
        }

        @Override
        public void downloadCancelled()
        {
            signalJobCancelled();
        }

        @Override
        public void downloadComplete(final DownloadedFiles downloadedFiles)
        {
            final ServerFile[] wsdlFiles = downloadedFiles.getFiles();

            // An empty result fails the job, since there is nothing to parse.
            if (wsdlFiles.length == 0)
            {
                signalJobFailed(new Exception("No files were downloaded from the server"));
                return;
            }

            // Caching happens before parsing, so the copy is stored even if parsing it then fails.
            cacheDownloadedWsdlFiles(downloadedFiles);
            // Only the first downloaded file is parsed; any others are only cached.
            parseWsdlFile(wsdlFiles[0]);
        }

        private void cacheDownloadedWsdlFiles(final DownloadedFiles downloadedFiles)
        {
            final ServerFile[] wsdlFiles = downloadedFiles.getFiles();
            final WsdlFileServerCache fileServerCache = Application.getCacheService().getCache(WsdlFileServerCache.class);
            // Without a server cache the files are neither cached nor parsed here; the caller
            // still parses the first file afterwards.
            if (fileServerCache == null)
            {
                return;
            }

            for (final ServerFile wsdlFile : wsdlFiles)
            {
                try
                {
                    // A failure to cache one file is logged and the loop goes on with the rest, so
                    // caching errors never stop the parse.
                    cacheWsdlFile(downloadedFiles.getServer(), wsdlFile, fileServerCache);
                }
                catch (DataCacheException dce)
                {
                    final String msg = "Failed to cache a downloaded WSDL file (\""+wsdlFile.getFilePath()+"\"). Reason: ";
                    ErrorLog.log(ProcessExistingWsdlFile.class, msg, dce);

                    final String fullMessage = msg + ExceptionUtils.getStackTrace(dce) + SystemUtils.LINE_SEPARATOR;
                    ApplicationLog.getMainLogger().warning(fullMessage);
                }
            }
        }

        private void cacheWsdlFile(
                final ServerInfo server, 
                final ServerFile wsdlFile, 
                final WsdlFileServerCache fileServerCache) throws DataCacheException {
            // The server file's path serves as its id in the cache.
            final String wsdlId = wsdlFile.getFilePath();
            final byte[] wsdlContents = wsdlFile.getContentsAsBytes();

            fileServerCache.cacheWsdlFile(server, wsdlId, wsdlContents);
        }

        private void parseWsdlFile(final ServerFile serverFile)
        {
            final byte[] wsdlContents = serverFile.getContentsAsBytes();
            parse(wsdlContents);
        }

        @Override
        public void handleError(final String operation, final Throwable caught)
        {
            // Any download error fails the whole job, whatever the operation was.
            signalJobFailed(caught);
        }

        @Override
        public FileStore getFileStore()
        {
            // The download manager asks for a file store through the client interface and receives
            // the job's own store.
            return fileStore;
        }

    }

    private void download()
    {
        final WsdlDownloader wsdlDownloader = new WsdlDownloader();
        wsdlDownloader.download(getWsdlFile().getLocator());
    }

    /**
     * Sets the parsing status message, parses the bytes and stores the result before signalling
     * success; a parser exception fails the job instead. Outside debug mode, the finally block
     * disposes the parser whatever the outcome.
     */
    private void parse(final byte[] wsdlContents)
    {
        final WsdlParser parser = WsdlParserFactory.newParser(getWsdlFile(), fileStore);

        try
        {
            setNewMessage(PackageResources.ProcessExistingFileJob.STATUS_PARSING);

            final WebServiceInfo parsedInfo = parser.parse(wsdlContents);
            // The parsed info is stored before success is signalled, so code reacting to success
            // can already read it.
            setParsedInfo(parsedInfo);

            signalJobSucceeded();
            parser.dispose();
        }
        catch (WsdlParserException wpe)
        {
            signalJobFailed(wpe);
        }
        finally
        {
            if (!DebugMode.IS_ENABLED)
            {
                parser.dispose();
            }
        }
    }

}
