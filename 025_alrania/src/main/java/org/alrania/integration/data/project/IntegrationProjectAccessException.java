package org.alrania.integration.data.project;

/**
 * This exception gets thrown when a method meant to be run within the
 * IntegrationProjectLock is invoked by a thread that does not hold the lock.
 */
public class IntegrationProjectAccessException extends RuntimeException {
    public IntegrationProjectAccessException() {
        // Thrown by IntegrationProjectLock.ensureLockHeld.
        super("The current thread does not hold the IntegrationProjectLock.");
    }
}
