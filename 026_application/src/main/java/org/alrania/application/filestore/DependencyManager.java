package org.alrania.application.filestore;

import java.util.Map;
import java.util.Set;

/**
 * Records which files each file requires, keyed by the path strings the store passes in.
 */
interface DependencyManager {

    /**
     * Adds file dependency.
     * 
     * @param file dependant file
     * @param dependency the file that {@code file} depends on
     */
    void add(String file, String dependency);
    
    /**
     * Returns a set of files required by the specified file.
     * 
     * @param file the file whose dependencies are being retrieved
     * @return a set of strings representing files required by the provided file
     */
    Set<String> getRequiredFiles(String file);
    
    /**
     * Deletes all dependencies.
     */
    void deleteAll();

    /**
     * Copies dependencies to the paths given by the mapping.
     */
    void copy(Map<String, String> filePathMap);
    
}
