package org.alrania.application.appdir;

import java.io.File;

/**
 * All files in the application directory and other application created temp
 * data and log files should be stored in the application directory.
 */
public interface ApplicationDirectory {
    File getLocation();
    LogDirectory getLogDirectory();
    CacheDirectory getCacheDirectory();
    /**
     * The default implementation writes a README into the folder if none exists.
     */
    void markAsPartOfApplicationDirectoryStructure(File folder);
}
