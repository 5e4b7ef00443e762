/*
 * Checked exception for failures while loading a project.
 */
package org.alrania.integration.client.project;

public class InterchangeLoadingException extends Exception {

    public InterchangeLoadingException(String message) {
        super(message);
    }

    public InterchangeLoadingException(String message, Throwable cause) {
        super(message, cause);
    }

    public InterchangeLoadingException(Throwable cause) {
        // Takes the cause's message as its own; a null cause throws NullPointerException here.
        super(cause.getMessage(), cause);
    }

}
