/*
 * Stores permissions as files under one folder. Reads are handed to a PermissionsFileReader, and
 * each save runs through a one-time SaveWorker. A save first creates one PermissionsFileWriter per
 * configured entity type, then sends each permission to the writer for its entity's type, and
 * finally closes every writer. Closing deletes the file of any kind that received no lines. The
 * reader and the writers are built from the same root and type list, so the names written are the
 * names read back.
 */
package org.alrania.integration.client.project.permission;

import com.google.common.collect.Maps;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.io.Folder;

/**
 * Implementation of {@link PermissionsStorage} utilizing files.
 * 
 */
public final class PermissionsFileStorage implements PermissionsStorage {
    
    private final Folder root;
    
    /**
     * Kept as the caller's iterable rather than copied; every save iterates it again.
     */
    private final Iterable<EntityType> types;
    
    private final PermissionsFileReader fileReader;
    
    public PermissionsFileStorage(Folder root, Iterable<EntityType> types) {
        this.root = root;
        this.types = types;
        fileReader = new PermissionsFileReader(root, types);
    }
    
    /**
     * Each call uses a new worker, so writers are never reused across saves. The files of every
     * entity type are rewritten, and those of a type left with no permissions are deleted.
     */
    public void save(List<UserPermission> userPerms, List<GroupPermission> groupPerms) throws PermissionsStorageException {
        new SaveWorker().save(userPerms, groupPerms);
    }
    
    private final class SaveWorker {
        /**
         * One writer per entity type, keyed by the configured types plus any type first met in the
         * permissions being saved.
         */
        private final Map<EntityType, PermissionsFileWriter> writers = Maps.newHashMap();
        
        /**
         * Set only by closeWriters, and holds the first close failure of this save.
         */
        private IOException closeFailure;
        
        public void save(List<UserPermission> userPerms, List<GroupPermission> groupPerms) throws PermissionsStorageException {
            try {
                for (EntityType type : types) {
                    // Creating writers for all types up front is what clears stale data. A type
                    // left with no permissions still gets a writer, and its close deletes the old
                    // files; without this, a removed last permission would be read back from the
                    // old file.
                    writers.put(type, new PermissionsFileWriter(root, type));
                }
                writeToDisk(userPerms, groupPerms);
            } catch (IOException e) {
                throw new PermissionsStorageException("Failed to save new permissions.", e);
            } finally {
                // Writers are closed even when writing fails. A close failure reaches the caller
                // when writing itself succeeded.
                closeWriters();
            }
            if (closeFailure != null) {
                throw new PermissionsStorageException("Failed to save new permissions.", closeFailure);
            }
        }
        
        /**
         * User entries are written before group entries, and each goes to its entity type's file
         * in list order.
         */
        private void writeToDisk(List<UserPermission> userPerms, List<GroupPermission> groupPerms) throws IOException {
            for (UserPermission perm : userPerms) {
                PermissionsFileWriter writer = getWriter(perm);
                writer.writeUser(perm.entityId, perm.roleId, perm.allowedBits(), perm.deniedBits());
            }
            for (GroupPermission perm : groupPerms) {
                PermissionsFileWriter writer = getWriter(perm);
                writer.writeGroup(perm.entityId, perm.roleId, perm.allowedBits(), perm.deniedBits());
            }
        }
        
        /**
         * A permission whose entity type was not configured gets a writer created here on demand,
         * so it is still written and closed with the others.
         */
        private PermissionsFileWriter getWriter(RolePermission<?> perm) {
            EntityType type = perm.entityId.getEntityType();
            PermissionsFileWriter writer = writers.get(type);
            if (writer == null) {
                writer = new PermissionsFileWriter(root, perm.entityId.getEntityType());
                writers.put(perm.entityId.getEntityType(), writer);
            }
            return writer;
        }
        
        private void closeWriters() {
            // Every writer is closed even after one of them fails.
            for (PermissionsFileWriter writer : writers.values()) {
                try {
                    writer.close();
                } catch (IOException e) {
                    // remember the first failure and keep closing the others
                    e.printStackTrace();
                    if (closeFailure == null) {
                        closeFailure = e;
                    }
                }
            }
        }
    }
    
    /**
     * Reads come from the files on disk, not from the lists given to the last save.
     */
    public List<UserPermission> readUserPermissions() throws PermissionsStorageException {
        return fileReader.readUserPermissions();
    }
    
    public List<GroupPermission> readGroupPermissions() throws PermissionsStorageException {
        return fileReader.readGroupPermissions();
    }
    
}
