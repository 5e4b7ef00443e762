/*
 * Read-only view of the cache subdirectory, exposing only its location.
 */
package org.alrania.application.appdir;

import java.io.File;

public interface CacheDirectory {
    File getLocation();
}
