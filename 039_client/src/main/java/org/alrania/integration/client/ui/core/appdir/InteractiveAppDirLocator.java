package org.alrania.integration.client.ui.core.appdir;

import java.io.File;

import org.alrania.application.appdir.AppDirLocationProvider;

/**
 * Obtains the application directory from user input when the application is running with 
 * a user interface.
 */
public class InteractiveAppDirLocator implements AppDirLocationProvider {

    @Override
    public File getLocation() {
        // Blocks until the location frame closes. Returns null when the user cancels.
        return AppDirLocationFrame.getDirectory();
    }
}
