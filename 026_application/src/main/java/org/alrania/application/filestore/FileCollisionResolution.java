package org.alrania.application.filestore;

/**
 * Encapsulates the information on how to handle file collision.
 * Most often a collision occurs when a file that is being added to a
 * FileStore has the same path as the one that already exists in the
 * same FileStore. 
 */
public interface FileCollisionResolution {
    
    /**
     * Enumerates possible resolution actions. 
     */
    enum Action {
        
        /**
         * Keep existing file and discard the new file being added.
         */
        USE_EXISTING,

        /**
         * Keep new file being added and replace the existing file. This option
         * also implies that the existing file will be physically deleted 
         * from disk (unless it is identical to the file being added).
         */
        REPLACE_EXISTING,

        /**
         * Keep the new file but rename it. If the file with the name
         * provided in the resolution already exists, likewise collision
         * resolution is applied again.
         */
        RENAME_AND_USE_NEW
    }
    
    /**
     * Returns the action specifies in the resolution.
     * 
     * @return the resolution action
     */
    Action getAction();
    
    /**
     * Returns new file name for rename action. This name specifies
     * only file's short name, and does not include path.
     * 
     * @return the file's new name if rename action was specified, or {@code null} 
     * otherwise.
     */
    String getNewName();
}
