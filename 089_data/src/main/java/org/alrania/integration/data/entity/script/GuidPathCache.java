/*
 * Two-way lookup between project item paths and guid strings, with listeners that are told when
 * paths change.
 */
package org.alrania.integration.data.entity.script;

public interface GuidPathCache {

    String getGuid(String path);

    String getPathFromGuid(String guid);

    void addGuidPathCacheListener(GuidPathCacheListener listener);

    void removeGuidPathCacheListener(GuidPathCacheListener listener);
}
