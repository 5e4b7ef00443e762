/*
 * Finds the application directory from the stored preference and asks for one when the preference
 * is missing or is not an existing directory; any answer is stored for later runs.
 */
package org.alrania.integration.client.ui.core.appdir;

import java.io.File;

import org.alrania.application.NonInteractiveMode;
import org.alrania.application.appdir.AppDirLocationProvider;
import org.alrania.application.appdir.NonInteractiveAppDirLocator;
import org.alrania.integration.client.runtime.appdir.ApplicationDirectoryLocationPreference;

/**
 * Locates the application directory, asking for it when the stored preference is not usable.
 */
public class ClientAppDirLocator implements AppDirLocationProvider {

    private final AppDirLocationProvider impl;

    public ClientAppDirLocator() {
        // The way of asking is chosen once, at construction: the non-interactive locator when
        // NonInteractiveMode is on, otherwise the Swing location frame.
        this.impl = NonInteractiveMode.on() ? new NonInteractiveAppDirLocator() : new InteractiveAppDirLocator();
    }

    @Override
    public File getLocation() {
        File f = ApplicationDirectoryLocationPreference.get();
        if (f == null || !f.exists() || !f.isDirectory()) {
            f = askForPath();
            // A null answer, such as after Cancel, is returned without being stored, so the next
            // call asks again.
            if (f != null) {
                ApplicationDirectoryLocationPreference.set(f);
            }
        }
        return f;
    }

    private File askForPath() {
        return impl.getLocation();
    }
}
