/*
 * Callback for path changes, each reported as a PathChange holding the item with its path before
 * and after.
 */
package org.alrania.integration.data.entity.script;

import java.util.List;

import org.alrania.integration.data.entity.IntegrationEntity;

public interface GuidPathCacheListener {
    
    void pathsHaveChanged(List<PathChange> changes);
    
    /**
     * oldPath is null when the cache held no entry for the item's guid before the change.
     */
    static final class PathChange {
        public final IntegrationEntity item;
        public final String oldPath;
        public final String newPath;
        public PathChange(IntegrationEntity item, String oldPath, String newPath) {
            this.item = item;
            this.oldPath = oldPath;
            this.newPath = newPath;
        }
    }
}
