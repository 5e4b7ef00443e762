/*
 * Checked exception that pairs a message with the throwable that caused it.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.tree.migration;

public class MigrationInitializationException extends Exception {

    public MigrationInitializationException(String message, Throwable cause) {
        super(message, cause);
    }
}
