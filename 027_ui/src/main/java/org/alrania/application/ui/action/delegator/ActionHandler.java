package org.alrania.application.ui.action.delegator;

import java.awt.event.ActionEvent;

/**
 * Handler for an action.
 * <p>
 * When defining an action handler, certain responsibilities must be adhered to
 * in the implementation. These responsibilities are not enforced by the Java
 * compiler and it is the responsibility of the developer to confirm that these
 * requirements are met.
 * <ul>
 * <li>Since the method is called on the event-dispatching thread, care should
 * be taken not to block, sleep, wait, or otherwise interfere with the
 * normal operation of the event-dispatching thread. This is especially true in
 * the case of I/O operations, such as reading or writing from the database or
 * file system, or calling out to a web service.
 * <li>Care must be taken not to call long running code inside of a
 * <code>synchronized</code> block. This practice is no different from the
 * prohibition of long running code in any other GUI event callback.
 * </ul>
 *
 */
public interface ActionHandler {

    /**
     * Handles the given event.
     * <p>
     * NOTE: This method MUST be called on the event-dispatching thread.
     *
     * @param event The event. Must not be null.
     */
    void handle(ActionEvent event);
}
