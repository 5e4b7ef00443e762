/*
 * Immutable event pairing a job with its new status. The constructor throws NullPointerException,
 * naming the argument, if either is null.
 */
package org.alrania.application.ui.job;

import com.google.common.base.Preconditions;

public class JobStatusChangedEvent {

    private final UiJob job;
    private final JobStatus newStatus;

    public JobStatusChangedEvent(final UiJob job, final JobStatus newStatus) {
        super();
        this.job = Preconditions.checkNotNull(job, "job");
        this.newStatus = Preconditions.checkNotNull(newStatus, "newStatus");
    }

    public UiJob getJob() {
        return job;
    }

    public JobStatus getNewStatus() {
        return newStatus;
    }
}
