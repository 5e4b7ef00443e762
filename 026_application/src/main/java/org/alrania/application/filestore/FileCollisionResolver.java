package org.alrania.application.filestore;

/**
 * Decides what happens when an added file's path is already taken by a file with different
 * content. DefaultFileStore asks it only after the identical-content check.
 */
public interface FileCollisionResolver {
       
    /**
     * Shared ready-made resolvers. The store's own default delegates to USE_EXISTING.
     */
    FileCollisionResolver USE_EXISTING = new UseExistingResolverImplementation();
    FileCollisionResolver REPLACE_EXISTING = new ReplaceExistingResolverImplementation();

    /**
     * Resolves collision with the existing file in the FileStore. 
     * 
     * @param existingFile the file that already exists in the
     * FileStore and the path of which is the same as the new file being
     * added to the store.
     * @param newFileContent the new file's content
     * @return the information on how to resolve the collision
     */
    public FileCollisionResolution resolve(FileStoreFile existingFile, String newFileContent);
    
    /**
     * Resolves collision with the existing file in the FileStore. 
     * 
     * @param existingFile the file that already exists in the
     * FileStore and the path of which is the same as the new file being
     * added to the store.
     * @param newFileContent the new file's content
     * @return the information on how to resolve the collision
     */
    public FileCollisionResolution resolve(FileStoreFile existingFile, byte[] newFileContent);
}
