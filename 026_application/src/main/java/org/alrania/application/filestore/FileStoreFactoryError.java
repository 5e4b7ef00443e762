package org.alrania.application.filestore;

/**
 * Kind of exceptional condition that happens when there
 * is a fatal error during creation of a file store instance.
 *
 */
public class FileStoreFactoryError extends Error {

    /**
     * This extends Error rather than Exception, so it is unchecked and a plain catch of Exception
     * will not catch it.
     */
    public FileStoreFactoryError() {
    }

    public FileStoreFactoryError(String message, Throwable cause) {
        super(message, cause);
    }

    public FileStoreFactoryError(String message) {
        super(message);
    }

    public FileStoreFactoryError(Throwable cause) {
        super(cause);
    }
}
