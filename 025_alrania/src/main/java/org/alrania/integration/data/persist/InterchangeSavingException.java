package org.alrania.integration.data.persist;

/**
 * Exception thrown when there is an error trying to save a alrania interchange meta-data (i.e. an Integration Entity).
 * For example, this would be thrown by an entity persister when trying to persist an {@link IntegrationEntity} to its
 * underlying persistent storage.
 *
 */
public class InterchangeSavingException extends Exception {

    public InterchangeSavingException(String message) {
        super(message);
    }

    /**
     * Keeps the underlying storage failure as the cause, so callers can inspect it.
     */
    public InterchangeSavingException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * The detail message becomes the cause's toString, or null when the cause is null.
     */
    public InterchangeSavingException(Throwable cause) {
        super(cause);
    }
}
