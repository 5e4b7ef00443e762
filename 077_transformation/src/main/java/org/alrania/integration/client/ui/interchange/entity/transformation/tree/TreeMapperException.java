/*
 * Checked exception for tree mapper failures, offering the four usual Exception constructor forms,
 * which pass message and cause to the superclass.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.tree;

public class TreeMapperException extends Exception {

    public TreeMapperException() {

    }

    public TreeMapperException(String message) {
        super(message);
    }

    public TreeMapperException(String message, Throwable cause) {
        super(message, cause);
    }

    public TreeMapperException(Throwable cause) {
        super(cause);
    }

}
