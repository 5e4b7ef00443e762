/*
 * Stateless collision resolver that always answers USE_EXISTING with no new name; both resolve
 * overloads return this same object as the resolution, whatever file or contents are passed.
 */
package org.alrania.application.filestore;

final class UseExistingResolverImplementation implements FileCollisionResolver, FileCollisionResolution {

    @Override
    public FileCollisionResolution.Action getAction() {
        return FileCollisionResolution.Action.USE_EXISTING;
    }

    @Override
    public String getNewName() {
        return null;
    }

    @Override
    public FileCollisionResolution resolve(FileStoreFile file, byte[] contents) {
        return this;
    }

    @Override
    public FileCollisionResolution resolve(FileStoreFile file, String newName) {
        return this;
    }
}
