package org.alrania.application.ui.view;

/**
 * An exception thrown in some {@link View} implementations, when initialization fails.
 * 
 */
@SuppressWarnings({"UnusedDeclaration"})
public class ViewInitializationException extends Exception {

    /**
     * Constructs a new view initialization exception with the specified detail message.
     *
     * @param message
     *            The detail message.
     */
    public ViewInitializationException(String message) {
        super(message);
    }


    /**
     * Constructs a new view initialization exception with the specified detail message and cause.
     *
     * @param message
     *            The detail message.
     * @param cause
     *            The cause.
     */
    public ViewInitializationException(String message, Throwable cause) {
        // The cause is kept as given. The message is not derived from it.
        super(message, cause);
    }


    /**
     * Constructs a new view initialization exception with the specified cause.
     *
     * @param cause
     *            The cause.
     */
    public ViewInitializationException(Throwable cause) {
        // The detail message becomes cause.toString(), or null when the cause is null.
        super(cause);
    }
}
