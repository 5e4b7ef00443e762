/*
 * Searches a root directory for jitterpaks and reports what it finds through a callback; stop ends
 * a search.
 */
package org.alrania.integration.client.project.jitterpack;

import java.io.File;

public interface JitterPackLocator {

    void search(File rootDir, boolean excludeProjectControlledDirs,
                ImportParameters params, boolean reportErrorsToUser,
                JitterPackLocatorCallback callback);

    void stop();
}
