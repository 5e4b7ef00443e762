/*
 * Checked exception for failures while preparing an export, built from a message, a cause, or
 * both.
 */
package org.alrania.integration.client.project.jitterpack;

public class ExportPreparationException extends Exception {

    public ExportPreparationException(String msg) {
        super(msg);
    }

    public ExportPreparationException(Throwable cause) {
        super(cause);
    }

    public ExportPreparationException(String msg, Throwable cause) {
        super(msg, cause);
    }

}
