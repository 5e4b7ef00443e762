/*
 * Unchecked exception that carries only a message.
 */
package org.alrania.application.ui.window.editor;

public class ApplyAbortedException extends RuntimeException {

    public ApplyAbortedException(final String message) {
        super(message);
    }
}
