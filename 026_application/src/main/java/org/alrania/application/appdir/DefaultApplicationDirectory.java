/*
 * The application directory itself, with log and cache subdirectories created under it during
 * construction; all three are ready once the constructor returns.
 */
package org.alrania.application.appdir;

import java.io.File;

public class DefaultApplicationDirectory extends ApplicationDirectoryBase
    implements ApplicationDirectory {
    
    private final LogDirectory logDirectory;
    private final CacheDirectory cacheDirectory;
    
    public DefaultApplicationDirectory(File parentLocation) 
        throws AppDirInitializationException {
        // The log directory is built first, and creating parentLocation/logs also creates
        // parentLocation itself.
        this(parentLocation, new LogDirectoryImpl(parentLocation));
    }
    
    public DefaultApplicationDirectory(File parentLocation, 
        LogDirectory logDirectory) throws AppDirInitializationException {
        // Splitting the path makes the base class resolve back to parentLocation, so the given
        // path is the application directory itself, not its parent.
        super(parentLocation.getParentFile(), parentLocation.getName());
        this.logDirectory = logDirectory;
        this.cacheDirectory = new CacheDirectoryImpl(parentLocation);
    }
    
    @Override
    public final CacheDirectory getCacheDirectory() {
        return cacheDirectory;
    }
    
    @Override
    public final LogDirectory getLogDirectory() {
        return logDirectory;
    }
    
    @Override
    public final void markAsPartOfApplicationDirectoryStructure(File folder) {
        ReadMeGenerator.generate(folder);
    }
}
