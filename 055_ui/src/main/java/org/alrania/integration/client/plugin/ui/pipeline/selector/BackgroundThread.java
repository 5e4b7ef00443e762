/*
 * Runs submitted tasks one at a time, in submission order, on one worker thread until shutdown.
 */
package org.alrania.integration.client.plugin.ui.pipeline.selector;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

final class BackgroundThread {

    private final ExecutorService thread = Executors.newFixedThreadPool(1);

    public void shutdown() {
        // Tasks already queued still run, but new submissions are rejected.
        thread.shutdown();
    }

    public void execute(Runnable runnable) {
        thread.submit(runnable);
    }
}
