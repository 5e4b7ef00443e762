/*
 * A checked exception that carries nothing but a message string.
 */
package org.alrania.integration.client.ui.admin.component.user2;

@SuppressWarnings("serial")
public class VetoedModelChangeException extends Exception {

    public VetoedModelChangeException(String msg) {
        super(msg);
    }
}
