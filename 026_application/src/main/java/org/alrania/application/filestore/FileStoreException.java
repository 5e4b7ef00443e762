/*
 * Checked exception thrown by file store operations; its constructors take a message, a cause,
 * both or neither, and hand them straight to Exception.
 */
package org.alrania.application.filestore;

/**
 * Exception type for file store method invocation errors.
 *
 */
public class FileStoreException extends Exception {

    public FileStoreException() {
    }

    public FileStoreException(String message, Throwable cause) {
        super(message, cause);
    }

    public FileStoreException(String message) {
        super(message);
    }

    public FileStoreException(Throwable cause) {
        super(cause);
    }
}
