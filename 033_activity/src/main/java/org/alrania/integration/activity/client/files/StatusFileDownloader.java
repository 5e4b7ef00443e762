/*
 * Downloads one OperationFile to a local path and returns that File, optionally through a shared
 * RemoteFileCache. call() asks RemoteFileSupport for a destination, starts the server download,
 * then blocks on a FileReceiver until the callback reports a file, an error or a cancellation. A
 * null result means no destination, interruption or cancellation; when a cache is set, null
 * results are not stored.
 */
package org.alrania.integration.activity.client.files;

import com.google.common.base.Optional;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import org.alrania.integration.activity.serverapi.files.DownloadFileCallback;
import org.alrania.integration.activity.serverapi.files.DownloadFileRequest;
import org.alrania.integration.common.server.file.OperationFile;

public final class StatusFileDownloader implements Callable<File> {
    private final OperationFile opFile;
    private final RemoteFileSupport remoteFileSupport;
    
    /**
     * Volatile so that a cache set from one thread is seen by a call on another; while absent,
     * every call downloads again.
     */
    private volatile Optional<RemoteFileCache> cache = Optional.absent();

    
    /**
     * @param opFile The OperationFile to be downloaded
     * @param remoteFileSupport Contains the services to get a local destination path and initiate a server download
     */
    public StatusFileDownloader(OperationFile opFile, RemoteFileSupport remoteFileSupport) {
        this.opFile = opFile;
        this.remoteFileSupport = remoteFileSupport;
    }
    
    public void setCache(RemoteFileCache cache) {
        this.cache = Optional.of(cache);
    }
    
    @Override
    public File call() throws Exception {
        Callable<File> callable = new Callable<File>() {
            @Override
            public File call() throws Exception {
                File localStatusFile = remoteFileSupport.getDestination(opFile);

                // No destination yields null; through the cache this becomes a cancellation and
                // nothing is stored.
                if (null == localStatusFile) 
                    return null;
                return downloadFile(localStatusFile);
            }
        };

        if (cache.isPresent())
            return cache.get().wrapSupplier(opFile, callable);
        return callable.call();
    }
    
    private File downloadFile(File localStatusFile) throws Exception {
        DownloadFileRequest request = new DownloadFileRequest(opFile, localStatusFile);
        FileReceiver receiver = new FileReceiver();
        remoteFileSupport.downloadRemoteFile(request, receiver);
        try {
            return receiver.waitForResult();
        }
        catch (InterruptedException e) {
            // Restores the interrupt flag for the caller and reports that no file was obtained.
            Thread.currentThread().interrupt();
            return null;
        }
    }
    /**
     * 
     * Listen to an asynchronous download of a remote file using a DownloadFileRequest
     */
    private class FileReceiver implements DownloadFileCallback {
        /**
         * A single count: the first of gotFile, caught or cancelled releases the waiter, and
         * countDown makes the fields written before it visible after await.
         */
        private final CountDownLatch latch =  new CountDownLatch(1);
        private File localFile;
        private Exception error;

        public File waitForResult() throws InterruptedException, Exception {
            latch.await();

            if (null != error) 
                throw error;
            return localFile;
        }
        
        @Override
        public void gotFile(File localFile) {
            this.localFile = localFile;
            latch.countDown();
        }
        
        @Override
        public void caught(Throwable error) {
            // Wraps throwables that are not Exceptions, such as Errors, so waitForResult can
            // rethrow them as an Exception.
            this.error = (error instanceof Exception) ? (Exception) error : new Exception(error);
            latch.countDown();
        }
        
        public void cancelled() {
            latch.countDown();
        }
    }
}
