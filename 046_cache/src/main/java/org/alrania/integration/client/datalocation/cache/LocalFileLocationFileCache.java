/*
 * Keeps a bounded cache of folder paths taken from local file locations, stored in a
 * folder_paths.dat file under a parent folder built from the given directory. The constructor
 * registers the path particle with the base class, and reads and removals go straight to that
 * particle.
 */
package org.alrania.integration.client.datalocation.cache;

import com.google.common.base.Preconditions;

import java.io.File;

import org.alrania.integration.data.location.LocalFileLocation;
import org.alrania.io.Folder;

final class LocalFileLocationFileCache extends AbstractDataLocationCache<LocalFileLocation>
        implements LocalFileLocationCache {

    private final PathParticle paths;

    public LocalFileLocationFileCache(File location) {
        super(ID, LocalFileLocation.class);
        // A plain file or a missing folder fails here with an IllegalArgumentException, before any
        // parent folder is created.
        Preconditions.checkArgument(location.isDirectory(), "location must be a directory");
        Folder parent = createParent(location);

        paths = new PathParticle(parent);
        addStringCache(paths);
    }

    @Override
    public String[] getFolderPaths() {
        return paths.getValues();
    }

    @Override
    public boolean removeFolderPath(String path) {
        return paths.remove(path);
    }

    private static class PathParticle extends StringCacheParticle<LocalFileLocation> {

        public PathParticle(Folder parent) {
            // Holds at most 100 entries with write-through set; both values pass straight to
            // LimitedSizeStringCache.
            super("LocalFileLocationFolder", parent.getFile("folder_paths.dat"), 100, true);
        }

        @Override
        protected String getValueFromObject(LocalFileLocation data) {
            return data.getFolderPath();
        }
    }
}
