/*
 * Maps one entity type to its folder of per-entity XML files, each named after the entity ID, and
 * loads, lists or deletes those files. Listing, the emptiness check and deletion count only files
 * that pass DATA_FILE_FILTER.
 */
package org.alrania.integration.client.project;

import com.google.common.base.Optional;
import com.google.common.base.Predicate;

import java.io.File;
import java.io.FileFilter;

import org.alrania.integration.data.entity.EntityDescriptor;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.io.Folder;
import org.alrania.util.persist.Persistor;
import org.alrania.util.persist.XmlPersistor;

public final class EntityDataDirectory {
    
    private final EntityType type;
    private final Folder path;
    
    public EntityDataDirectory(EntityType type, Folder path) {
        this.type = type;
        this.path = path;
    }
    
    public Folder getPath() {
        return path;
    }
    
    public File getEntityFile(EntityDescriptor entity) {
        // The check runs only with assertions enabled; without them a descriptor of another type
        // is mapped into this folder.
        assert entity.getEntityType() == type;
        
        return path.getFile(String.format("%s.xml", entity.getID()));
    }
    
    public Optional<Persistor> loadEntityFile(EntityDescriptor entity)
            throws Exception {
        
        File file = getEntityFile(entity);
        
        // A missing file, or a directory with that name, yields absent rather than an exception;
        // any exception from XmlPersistor.load propagates.
        if (file.isFile()) {
            return Optional.of(XmlPersistor.load(file));
        }
        else {
            return Optional.absent();
        }
    }
    
    public boolean isEmpty() {
        return listAllFiles().length == 0;
    }
    
    public File[] listAllFiles() {
        return path.listFiles(DATA_FILE_FILTER);
    }
    
    public void deleteFiles(Predicate<File> predicate) {
        for (File file : listAllFiles()) {
            if (predicate.apply(file)) {
                // The result of delete is ignored, so a file that cannot be removed stays without
                // any error.
                file.delete();
            }
        }
    }
    
    @Override
    public String toString() {
        return String.format("%s [%s]", type, path);
    }
    
    private static final FileFilter DATA_FILE_FILTER = new FileFilter() {
        @Override
        public boolean accept(File file) {
            if (file.isFile()) {
                // Lowercasing first means ".XML" and uppercase hex digits are accepted too:
                // "3F-A1.XML" becomes "3f-a1.xml" with base "3f-a1", which passes. A name of just
                // ".xml" has an empty base and also passes.
                String name = file.getName().toLowerCase();
                return
                    name.endsWith(".xml") && 
                    areAllCharactersValid(name.substring(0, name.length() - 4));
            }
            
            return false;
        }
        
        private boolean areAllCharactersValid(String id) {
            for (char ch : id.toCharArray()) {
                if (!isValid(ch)) {
                    return false;
                }
            }
            
            return true;
        }
        
        private boolean isValid(char ch) {
            return
                Character.isDigit(ch) ||
                (ch >= 'a' && ch <= 'f') ||
                ch == '-';
        }
    };
}
