package org.alrania.application.appdir;

import java.io.File;

/**
 * Provides the location of the application's application directory.
 */
public interface AppDirLocationProvider {
    /**
     * Returns the folder to use as the application directory itself.
     */
    File getLocation();
}
