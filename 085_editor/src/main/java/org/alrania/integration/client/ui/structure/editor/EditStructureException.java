/*
 * Checked exception that EditedStructure.apply throws, built from a message, a cause, or both.
 */
package org.alrania.integration.client.ui.structure.editor;

public final class EditStructureException extends Exception {

    public EditStructureException(String message) {
        super(message);
    }

    public EditStructureException(Throwable cause) {
        super(cause);
    }

    public EditStructureException(String message, Throwable cause) {
        super(message, cause);
    }
}
