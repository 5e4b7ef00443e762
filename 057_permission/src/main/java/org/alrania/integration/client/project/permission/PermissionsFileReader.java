/*
 * Reads user and group permission entries back from text files in one folder, with one file per
 * entity type and kind. The file name is the type's string plus "_User.dat" or "_Group.dat". Each
 * public read method loops over the configured types, skips files that are missing or unreadable,
 * and passes each remaining file to one generic line reader together with a factory for that kind.
 * The factory splits each line into entity id, role id, allowed bits and denied bits. Every I/O or
 * format error reaches the caller as PermissionsStorageException.
 */
package org.alrania.integration.client.project.permission;

import com.google.common.base.Charsets;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.integration.user.GroupId;
import org.alrania.integration.user.RoleId;
import org.alrania.integration.user.UserId;
import org.alrania.io.Folder;
import org.alrania.io.KongaIoUtils;

/**
 * A class for reading permissions data from a folder.
 * 
 */
final class PermissionsFileReader {
    
    private final Folder root;
    
    private final ImmutableSet<EntityType> entityTypes;
    
    public PermissionsFileReader(Folder root, Iterable<EntityType> types) {
        this.root = root;
        // ImmutableSet.copyOf removes duplicates, so a type listed twice is read only once, and
        // later changes to the caller's iterable do not affect this reader.
        entityTypes = ImmutableSet.copyOf(types);
    }
    
    public List<UserPermission> readUserPermissions() throws PermissionsStorageException {
        List<UserPermission> perms = Lists.newArrayList();
        for (EntityType type : entityTypes) {
            File file = root.getFile(type.toString() + "_User.dat");
            // A missing file means that type has no permissions of this kind and is not an error;
            // results of all types are concatenated in the set's iteration order.
            if (file.exists() && file.canRead()) {
                perms.addAll(readImpl(file, new UserFactory(type)));
            }
        }
        return perms;
    }
    
    /**
     * Decodes the file as UTF-8 and skips only fully empty lines. The first line that fails to
     * parse aborts the whole read, so no partial list is ever returned.
     */
    private <T extends RoleId, V extends RolePermission<T>> List<V> readImpl(File file, EntryFactory<T, V> factory) throws PermissionsStorageException {
        BufferedReader in = null;
        try {
            List<V> perms = Lists.newArrayList();
            in = new BufferedReader(new InputStreamReader(new FileInputStream(file), Charsets.UTF_8));
            String line;
            while ((line = in.readLine()) != null) {
                if (line.length() > 0) {
                    perms.add(factory.parseLine(line));
                }
            }
            return perms;
        } catch (IOException e) {
            throw new PermissionsStorageException("An error occurred when reading the project's permission information.", e);
        } finally {
            // Runs on success and on failure; in is still null here when opening the file threw.
            KongaIoUtils.close(in);
        }
    }
    
    public List<GroupPermission> readGroupPermissions() throws PermissionsStorageException {
        List<GroupPermission> perms = Lists.newArrayList();
        for (EntityType type : entityTypes) {
            File file = root.getFile(type.toString() + "_Group.dat");
            if (file.exists() && file.canRead()) {
                perms.addAll(readImpl(file, new GroupFactory(type)));
            }
        }
        return perms;
    }
    
    /**
     * parseLine is final and fixes the line layout, so subclasses supply only how the role text
     * becomes an id and which permission class is built.
     */
    private static abstract class EntryFactory<T extends RoleId, V extends RolePermission<T>> {
        private final EntityType type;
        
        public EntryFactory(EntityType type) {
            this.type = type;
        }
        
        public final V parseLine(String line) throws PermissionsStorageException {
            // For example, "E1,R1,5,2" gives entity text "E1", role text "R1", allowed 5 and
            // denied 2. Fields after the fourth are ignored, and split drops trailing empty
            // strings, so "E1,R1,5," has only three parts and fails below as an invalid format.
            String[] parts = line.split(",");
            try {
                IntegrationEntityId entityId = type.getIntegrationId(parts[0]);
                T roleId = parseRoleId(parts[1]);
                int allowed = Integer.parseInt(parts[2]);
                int denied = Integer.parseInt(parts[3]);
                return createRolePermission(entityId, roleId, allowed, denied);
            } catch (NumberFormatException e) {
                throw new PermissionsStorageException("Invalid format.", e);
            } catch (IllegalArgumentException e) {
                throw new PermissionsStorageException("Invalid format.", e);
            } catch (ArrayIndexOutOfBoundsException e) {
                throw new PermissionsStorageException("Invalid format.", e);
            }
        }
        
        protected abstract T parseRoleId(String role);
        
        protected abstract V createRolePermission(IntegrationEntityId entityId, T roleId, int allowed, int denied);
        
    }
    
    private static class UserFactory extends EntryFactory<UserId, UserPermission> {
        public UserFactory(EntityType type) {
            super(type);
        }
        
        @Override
        protected UserId parseRoleId(String role) {
            return new UserId(role);
        }
        
        @Override
        protected UserPermission createRolePermission(IntegrationEntityId entityId, UserId roleId, int allowed, int denied) {
            return new UserPermission(roleId, entityId, allowed, denied);
        }
    }
    
    private static class GroupFactory extends EntryFactory<GroupId, GroupPermission> {
        public GroupFactory(EntityType type) {
            super(type);
        }
        
        @Override
        protected GroupId parseRoleId(String role) {
            return new GroupId(role);
        }
        
        @Override
        protected GroupPermission createRolePermission(IntegrationEntityId entityId, GroupId roleId, int allowed, int denied) {
            return new GroupPermission(roleId, entityId, allowed, denied);
        }
    }
    
}
