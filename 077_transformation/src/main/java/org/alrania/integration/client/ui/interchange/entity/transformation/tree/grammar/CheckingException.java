/*
 * Checked exception that carries only a message.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.tree.grammar;

public class CheckingException extends Exception {

    public CheckingException(String msg) {
        super(msg);
    }
}
