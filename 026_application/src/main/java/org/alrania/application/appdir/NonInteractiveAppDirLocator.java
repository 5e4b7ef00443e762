package org.alrania.application.appdir;

import java.io.File;

/**
 * Generate a new temporary application directory file.
 */
public final class NonInteractiveAppDirLocator implements AppDirLocationProvider {
    @Override
    public File getLocation() {
        // Each call creates a new random temp folder, which is removed at application exit.
        return ApplicationTempFolder.newUniqueFolder(true);
    }
}
