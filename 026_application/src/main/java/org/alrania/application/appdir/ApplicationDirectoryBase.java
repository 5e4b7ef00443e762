/*
 * Resolves a named directory under a parent, creates it if it is missing, and drops a README into
 * it. All of this runs in the constructor, so a failure surfaces as AppDirInitializationException
 * instead of leaving an unusable location. Subclasses only pass their fixed name.
 */
package org.alrania.application.appdir;

import java.io.File;

/**
 * Abstract implementation of the application directory.
 */
public abstract class ApplicationDirectoryBase {
    private final File location;
    
    protected ApplicationDirectoryBase(File parentLocation, String name) 
        throws AppDirInitializationException {
        this.location = new File(parentLocation, name);
        init(location);
        checkReadMeFile();
    }
    
    private void init(File location) throws AppDirInitializationException {
        // An existing directory is reused as is; a regular file at the same path is an error.
        if (location.exists()) {
            if (!location.isDirectory()) {
                String message = "Failed to create the application directory"
                    + " at \"" + location.getAbsolutePath() + "\". A file with"
                    + " this path already exists.";
                throw new AppDirInitializationException(message);
            }
        } else {
            // mkdirs also creates missing parents, so one call can build a chain such as
            // parent/app/logs.
            boolean dirCreated = location.mkdirs();
            if (!dirCreated) {
                String message = "Failed to create the application directory"
                    + " at \"" + location.getAbsolutePath() + "\". Check that"
                    + " the current user has write access.";
                throw new AppDirInitializationException(message);
            }
        }
    }

    private void checkReadMeFile() {
        ReadMeGenerator.generate(location);
    }
    
    public final File getLocation() {
        return location;
    }
}
