/*
 * Creates StatusFileDownloader instances that share one RemoteFileSupport and, once setCache has
 * been called, one RemoteFileCache.
 */
package org.alrania.integration.activity.client.files;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.base.Optional;

import org.alrania.integration.common.server.file.OperationFile;

public final class StatusFileDownloaderFactory {
    private final RemoteFileSupport remoteFileSupport;

    private volatile Optional<RemoteFileCache> cache = Optional.absent();

    public StatusFileDownloaderFactory(RemoteFileSupport remoteFileSupport) {
        // A null support fails here with NullPointerException rather than at download time.
        this.remoteFileSupport = checkNotNull(remoteFileSupport);
    }
    
    /**
     * Affects only downloaders created afterwards; earlier ones keep their own cache setting.
     */
    public void setCache(RemoteFileCache cache) {
        this.cache = Optional.of(cache);
    }
    
    public StatusFileDownloader newDownloader(OperationFile opFile) {
        StatusFileDownloader downloader = new StatusFileDownloader(opFile, remoteFileSupport);

        if (cache.isPresent()) 
            downloader.setCache(cache.get());

        return downloader;
    }
}
