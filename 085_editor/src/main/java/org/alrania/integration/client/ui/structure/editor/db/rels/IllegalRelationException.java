package org.alrania.integration.client.ui.structure.editor.db.rels;

/*
 * A relation between two tables is illegal (e.g., one table would be the ancestor
 * of itself).
 */
public class IllegalRelationException extends RuntimeException {

    /**
     * Unchecked; the message states which relation rule is broken.
     */
    public IllegalRelationException(String message) {
        super(message);
    }
}
