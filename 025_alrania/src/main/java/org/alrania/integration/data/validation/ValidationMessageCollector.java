/*
 * Receives status-tagged messages from issues and exposes the current validation context.
 */
package org.alrania.integration.data.validation;

public interface ValidationMessageCollector {
    ValidationContext context();

    void addMessage(String message, ValidationStatus status);
}
