package org.alrania.integration.client.project.permission;

import java.util.List;

/**
 * Interface for reading from and writing to a permission storage.
 * 
 */
public interface PermissionsStorage {
    
    /**
     * Implementations report every read or write failure as PermissionsStorageException.
     */
    public void save(List<UserPermission> users, List<GroupPermission> groups) throws PermissionsStorageException;
    
    public List<UserPermission> readUserPermissions() throws PermissionsStorageException;
    
    public List<GroupPermission> readGroupPermissions() throws PermissionsStorageException;
    
}
