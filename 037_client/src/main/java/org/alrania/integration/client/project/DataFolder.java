/*
 * Points at the "Data" subfolder of a given location and hands out one EntityDataDirectory per
 * entity type, each kept in a subfolder named after its EntityType constant. Instances are built
 * only through in().
 */
package org.alrania.integration.client.project;

import com.google.common.collect.Lists;

import java.util.List;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.io.Folder;

/**
 * Folder structure for data entities.
 */
public final class DataFolder {
    
    private final Folder path;
    
    public static DataFolder in(Folder location) {
        return new DataFolder(location.subFolder("Data"));
    }
    
    private DataFolder(Folder path) {
        this.path = path;
    }
    
    public Folder getPath() {
        return path;
    }
    
    public EntityDataDirectory getEntityTypeFolder(EntityType entityType) {
        // The subfolder name is the enum constant name, so a type constant X maps to Data/X.
        return new EntityDataDirectory(entityType, path.subFolder(
            entityType.name()));
    }
    
    public Iterable<EntityDataDirectory> getEntityTypeFolders() {
        List<EntityDataDirectory> folders = Lists.newArrayList();
        
        for (Folder subFolder : path.listSubFolders()) {
            try {
                // valueOf throws for a folder name that matches no constant exactly, including a
                // case difference, so the catch skips that folder; any other exception raised
                // inside the try is swallowed the same way.
                EntityType entityType = EntityType.valueOf(subFolder.getName());
                
                folders.add(new EntityDataDirectory(entityType, subFolder));
            }
            catch (Exception ex) {
                // Folder name is not an entity type; skip it.
            }
        }
        
        return folders;
    }
    
    @Override
    public String toString() {
        return path.toString();
    }
}
