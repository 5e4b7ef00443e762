package org.alrania.application.filestore;

/**
 * Stateless, so one instance serves as both the resolver and the resolution for every collision.
 */
final class ReplaceExistingResolverImplementation implements FileCollisionResolver, FileCollisionResolution {

    @Override
    public FileCollisionResolution resolve(FileStoreFile file, String contents) {
        // Note that we take advantage of the fact that replacing existing
        // is a stateless task, such that we can return the same instance
        // for every operation.
        return this;
    }

    @Override
    public FileCollisionResolution resolve(FileStoreFile file, byte[] contents) {
        return this;
    }

    @Override
    public FileCollisionResolution.Action getAction() {
        return FileCollisionResolution.Action.REPLACE_EXISTING;
    }

    @Override
    public String getNewName() {
        // Replacing needs no rename, so there is no new name.
        return null;
    }
}
