/*
 * Receives start, end and status-change events for a UiJob.
 */
package org.alrania.application.ui.job;

public interface JobStatusListener {
    void jobStarted(JobStatusChangedEvent e);
    void jobEnded(JobStatusChangedEvent e);
    void statusChanged(JobStatusChangedEvent e);
}
