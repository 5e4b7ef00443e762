/*
 * Creates and owns the cache subdirectory under a given parent, using the base class setup.
 */
package org.alrania.application.appdir;

import java.io.File;

final class CacheDirectoryImpl extends ApplicationDirectoryBase 
    implements CacheDirectory {
    
    private static final String NAME = "cache";

    CacheDirectoryImpl(File parentLocation) throws AppDirInitializationException {
        super(parentLocation, NAME);
    }
}
