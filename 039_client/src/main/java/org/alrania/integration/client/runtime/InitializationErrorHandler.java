/*
 * Receives startup failures with a source name, numeric severity and cause.
 */
package org.alrania.integration.client.runtime;

public interface InitializationErrorHandler {
    
    void handle(String source, int severity, Throwable ex);
    
}
