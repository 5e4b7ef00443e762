/*
 * Empty implementations of both service listener callbacks, so subclasses override only those they
 * need.
 */
package org.alrania.integration.debug.client.event;

public abstract class DebugServiceAdapter implements DebugServiceListener {

    @Override
    public void newDebugSessionStarted(DebugServiceEvent event) {
    }

    @Override
    public void debugSessionEnded(DebugServiceEvent event) {
    }
}
