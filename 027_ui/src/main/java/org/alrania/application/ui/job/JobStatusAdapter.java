/*
 * No-op JobStatusListener, so subclasses override only the callbacks they need.
 */
package org.alrania.application.ui.job;

public abstract class JobStatusAdapter implements JobStatusListener {
    @Override public void jobEnded(final JobStatusChangedEvent e) {}
    @Override public void jobStarted(final JobStatusChangedEvent e) {}
    @Override public void statusChanged(final JobStatusChangedEvent e) {}
}
