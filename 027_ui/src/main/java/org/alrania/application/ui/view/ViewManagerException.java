package org.alrania.application.ui.view;

/**
 * An exception thrown in some {@link ViewManager} implementations, when an error
 * occurs while manipulating views.
 *
 * 
 */
@SuppressWarnings({"UnusedDeclaration"})
public class ViewManagerException extends Exception {

    /**
     * Constructs a new view manager exception with the specified detail message.
     *
     * @param message
     *            The detail message.
     */
    public ViewManagerException(String message) {
        super(message);
    }


    /**
     * Constructs a new view manager exception with the specified detail message and cause.
     *
     * @param message
     *            The detail message.
     * @param cause
     *            The cause.
     */
    public ViewManagerException(String message, Throwable cause) {
        // Message and cause are kept as given. A null cause means the cause is unknown.
        super(message, cause);
    }
}
