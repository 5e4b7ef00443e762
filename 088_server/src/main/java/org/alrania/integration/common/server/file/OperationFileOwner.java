package org.alrania.integration.common.server.file;

/**
 * Gives access to an owner's operation files by category; hasFile tests presence before getFile.
 */
public interface OperationFileOwner {
    boolean hasFile(FileCategory category);
    OperationFile getFile(FileCategory category);
}
