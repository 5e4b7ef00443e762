/*
 * Empty implementations of both session listener callbacks, so subclasses can override just one.
 */
package org.alrania.integration.debug.client.event;

public abstract class DebugSessionAdapter implements DebugSessionListener {

    @Override
    public void sessionStateChanged(DebugSessionEvent e) {
    }

    @Override
    public void sessionParametersChanged(DebugSessionEvent e) {
    }
}
