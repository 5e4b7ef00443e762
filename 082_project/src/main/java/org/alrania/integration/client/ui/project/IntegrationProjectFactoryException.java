/*
 * Checked exception that carries a message for the user, with or without the failure that caused
 * it.
 */
package org.alrania.integration.client.ui.project;

public class IntegrationProjectFactoryException extends Exception {

    public IntegrationProjectFactoryException(String errorMessage, Throwable cause) {
        super(errorMessage, cause);
    }

    public IntegrationProjectFactoryException(String errorMessage) {
        super(errorMessage);
    }

}
