/*
 * Keeps a bounded cache of temporary storage paths in a paths.dat file under a parent folder built
 * from the given directory. The constructor registers the path particle with the base class, and
 * getPaths and removePath pass straight to it.
 */
package org.alrania.integration.client.datalocation.cache;

import com.google.common.base.Preconditions;

import java.io.File;

import org.alrania.integration.data.location.TemporaryStorageLocation;
import org.alrania.io.Folder;

final class TemporaryStorageLocationFileCache extends AbstractDataLocationCache<TemporaryStorageLocation>
        implements TemporaryStorageLocationCache {

    /**
     * Upper bound on cached paths, passed to LimitedSizeStringCache as maxEntries.
     */
    private static final int SIZE = 100;

    private final PathParticle paths;

    public TemporaryStorageLocationFileCache(File location) {
        super(ID, TemporaryStorageLocation.class);
        // Rejects a location that is not an existing directory before any file is set up.
        Preconditions.checkArgument(location.isDirectory(), "location must be a directory");
        Folder parent = createParent(location);

        paths = new PathParticle(parent);
        addStringCache(paths);
    }

    @Override
    public String[] getPaths() {
        return paths.getValues();
    }

    @Override
    public boolean removePath(String path) {
        return paths.remove(path);
    }

    private static class PathParticle extends StringCacheParticle<TemporaryStorageLocation> {

        public PathParticle(Folder parent) {
            super("TemporaryStorageLocationPath", parent.getFile("paths.dat"), SIZE, true);
        }

        @Override
        protected String getValueFromObject(TemporaryStorageLocation data) {
            return data.getPath();
        }
    }
}
