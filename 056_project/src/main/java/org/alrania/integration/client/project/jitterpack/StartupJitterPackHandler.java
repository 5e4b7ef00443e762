package org.alrania.integration.client.project.jitterpack;

import java.io.File;

/**
 * Handles a JitterPack file; the outcome is reported through unpackCallback.
 */
public interface StartupJitterPackHandler {

    /**
     * This method needs to work synchronously, it must block until the unpacking method completes or fails.
     */
    void handle(File file, UnpackCallback unpackCallback);
}
