/*
 * Hands out cached SQLiteFileResource objects, one per entity and name, all sharing this manager's
 * table and read-write lock. This object's monitor guards the cache map, and the lock guards table
 * access. cleanup deletes cached resources for deleted entities or with PROJECT_SESSION lifetime.
 * exportTo replaces another manager's resources for an entity with a copy of this table's rows.
 */
package org.alrania.integration.client.entity.settings.sqlite;

import com.google.common.collect.Maps;

import java.util.Map;
import java.util.concurrent.locks.ReadWriteLock;

import org.alrania.integration.client.entity.settings.FileResource;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.IntegrationEntityId;

final class FileResourceManager {

    private final FileResourcesTable table;
    private final ReadWriteLock lock;

    /**
     * Keyed by the entity object itself, so lookups depend on IntegrationEntity's equals and
     * hashCode.
     */
    private final Map<IntegrationEntity,EntityRoot> roots;

    public FileResourceManager(FileResourcesTable table,
                               ReadWriteLock lock) {
        this.table = table;
        this.lock = lock;
        this.roots = Maps.newHashMap();
    }

    public synchronized SQLiteFileResource getResource(IntegrationEntity entity, String name) {
        EntityRoot root = roots.get(entity);
        if (root == null) {
            root = new EntityRoot(entity);
            roots.put(entity, root);
        }
        return root.get(name);
    }

    /**
     * Only resources already handed out through getResource are visited; table rows that were
     * never requested are left alone.
     */
    public synchronized void cleanup() {
        for (Map.Entry<IntegrationEntity,EntityRoot> entry : roots.entrySet()) {
            IntegrationEntity entity = entry.getKey();
            EntityRoot root = entry.getValue();
            for (FileResource resource : root.getAll()) {
                if (entity.isDeleted() ||
                    (resource.getLifeTime() == FileResource.LifeTime.PROJECT_SESSION)) {
                    resource.delete();
                }
            }
        }
    }

    /**
     * Locks are taken in this order: this monitor, the other manager's monitor, its write lock,
     * then this read lock. The other manager's cached resources for the entity are deleted and
     * dropped first, so its next getResource builds fresh objects. The copy uses REPLACE, so
     * same-named rows are overwritten and other names already in the target table remain.
     */
    public synchronized void exportTo(IntegrationEntity entity, FileResourceManager otherManager) {
        synchronized (otherManager) {
            otherManager.lock.writeLock().lock();
            try {
                otherManager.deleteResourcesForEntity(entity);
                lock.readLock().lock();
                try {
                    table.copyTo(entity.getID(), otherManager.table);
                } finally {
                    lock.readLock().unlock();
                }
            } finally {
                otherManager.lock.writeLock().unlock();
            }
        }
    }

    private void deleteResourcesForEntity(IntegrationEntity entity) {
        EntityRoot root = roots.remove(entity);
        if (root != null) {
            root.deleteAll();
        }
    }

    /**
     * Writes straight to the table under the write lock without touching the cache or the monitor.
     */
    public void importResource(IntegrationEntityId id, String name, String data) {
        lock.writeLock().lock();
        try {
            table.write(id, name, data);
        } finally {
            lock.writeLock().unlock();
        }
    }

    public void dumpResourcesToConsole() {
        lock.readLock().lock();
        try {
            table.dumpToConsole();
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * Inner class, so every resource it creates shares the outer manager's table and lock.
     */
    private class EntityRoot {
        private final IntegrationEntity entity;
        private final Map<String,SQLiteFileResource> resources;

        public EntityRoot(IntegrationEntity entity) {
            this.entity = entity;
            this.resources = Maps.newHashMap();
        }

        public SQLiteFileResource get(String name) {
            SQLiteFileResource resource = resources.get(name);
            if (resource == null) {
                resource = new SQLiteFileResource(table, lock, entity, name);
                resources.put(name, resource);
            }
            return resource;
        }

        public Iterable<SQLiteFileResource> getAll() {
            return resources.values();
        }

        public void deleteAll() {
            for (SQLiteFileResource resource : resources.values()) {
                resource.delete();
            }
            // Clearing after the deletes keeps deleted resource objects from being handed out
            // again.
            resources.clear();
        }
    }
}
