/*
 * Caches downloaded local files under the GUID of their OperationFile, up to 100 entries, and
 * loads a missing entry through the caller's Callable. A null load is turned into a cancellation,
 * so nothing is cached and the caller gets null.
 */
package org.alrania.integration.activity.client.files;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.common.util.concurrent.UncheckedExecutionException;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;

import org.alrania.integration.common.server.file.OperationFile;
import org.alrania.util.id.KongaGuid;

public final class RemoteFileCache {
    private final Cache<KongaGuid, File> localFiles = CacheBuilder.newBuilder()
            .maximumSize(100)
            .build();
    
    public File wrapSupplier(OperationFile opFile, Callable<File> callable) throws Exception {
        Callable<File> safeCallable = wrapCallable(callable);

        try {
            return localFiles.get(opFile.getGuid(), safeCallable);
        }
        catch (UncheckedExecutionException e) {
            // A CancellationException cause means the loader returned null; any other unchecked
            // failure is rethrown, and checked ones surface as ExecutionException.
            if (e.getCause() instanceof CancellationException)
                return null;
            throw e;
        }
    }


    private Callable<File> wrapCallable(final Callable<File> supplier) {
        return new Callable<File>() {
            @Override
            public File call() throws Exception {
                File file = supplier.call();

                // Guava caches reject null values, so null is signalled by an unchecked exception
                // that the cache wraps in UncheckedExecutionException.
                if (file == null)
                    throw new CancellationException();
                return file;
            }
        };
    }
}
