/*
 * Records whether an operation can run and, if not, why.
 */
package org.alrania.integration.data.entity.operation;

import com.google.common.base.Preconditions;

/**
 * <p>Status indicating if an Operation can be scheduled or executed manually.
 */
public final class RunnableStatus {

    /**
     * This one shared instance stands for every runnable status and has a null reason.
     */
    public static final RunnableStatus RUNNABLE = new RunnableStatus(true, null);

    public static RunnableStatus notRunnable(final String reason) {
        // A non-null reason is required, so getReasonNotRunnable returns null exactly when the
        // status is runnable.
        Preconditions.checkNotNull(reason, "reason");
        return new RunnableStatus(false, reason);
    }

    private final boolean runnable;
    private final String reasonNotRunnable;

    /**
     * The private constructor limits instances to RUNNABLE and notRunnable.
     */
    private RunnableStatus(final boolean runnable, final String reasonNotRunnable) {

        this.runnable = runnable;
        this.reasonNotRunnable = reasonNotRunnable;
    }

    public boolean isRunnable() {
        return runnable;
    }

    public String getReasonNotRunnable() {
        return reasonNotRunnable;
    }
}
