/*
 * No-op base for UiJobProgressMonitor whose five callbacks do nothing, so a subclass overrides
 * only the events it cares about.
 */
package org.alrania.application.ui.job;

public abstract class UiJobProgressMonitorAdapter implements UiJobProgressMonitor {
    
    @Override public void started(UiJob job) {
    }

    @Override public void ended() {
    }

    @Override public void setCanBeCancelled(boolean canBeCancelled) {
    }

    @Override public void setCompletionLevel(int completionLevel) {
    }

    @Override public void setMessage(String msg) {
    }
}
