/*
 * Receives each jitter pack that a search locates, and also gets progress updates through
 * ProgressListener.
 */
package org.alrania.integration.client.project.jitterpack;

import org.alrania.util.progress.ProgressListener;

public interface JitterPackLocatorCallback extends ProgressListener {

    void locatedJitterPack(JitterPack jitterPack);
}
