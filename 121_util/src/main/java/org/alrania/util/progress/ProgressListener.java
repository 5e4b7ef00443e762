/*
 * Three callbacks for the start, updates and end of a task, each given a ProgressEvent.
 */
package org.alrania.util.progress;

/**
 * Follows the progress of a task.
 */
public interface ProgressListener {

    void progressStarted(ProgressEvent event);

    void progressUpdated(ProgressEvent event);

    void progressEnded(ProgressEvent event);
}
