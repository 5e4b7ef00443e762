package org.alrania.application.ui.job;

import com.google.common.base.Preconditions;

import java.awt.EventQueue;

import org.alrania.system.callback.Receiver;

/**
 * Extending class to a {@code UiJob} so that its result can be received by
 * client as well.
 * 
 * @param <T> type of a result
 */
public abstract class ResultProducingUiJob<T> extends UiJob {

    /**
     * Volatile so that a receiver set on one thread is visible to the thread that computes the
     * result.
     */
    private volatile Receiver<T> resultReceiver;
    private volatile boolean ignoreNullResult = true;

    public ResultProducingUiJob(final String name) {
        super(name);
    }

    /**
     * <p>Sets to which {@code Receiver} the job computation result should be passed.
     * The receiver must be set <strong>before</strong> the job has started running.</p>
     * 
     * <p>This receiver will be invoked in the Event Dispatch Thread,
     * so it must take this into account.</p>
     */
    public final void setResultReceiver(final Receiver<T> resultReceiver) {
        this.resultReceiver = Preconditions.checkNotNull(resultReceiver);
    }

    /**
     * Sets if a {@code null} result is ignored, i.e. not passed to the receiver.
     * Default is {@code true}.
     */
    public final void setIgnoreNullResult(final boolean ignore) {
        this.ignoreNullResult = ignore;
    }

    /**
     * Passes the given result to set {@code Receiver}. Calling this method
     * again will result that one result will be processed by receiver multiple
     * times.
     */
    protected final void resultWasComputed(final T result) {
        // By default a null result is dropped silently. With ignoreNullResult false, null is
        // passed to the receiver.
        if (result == null && ignoreNullResult) {
            return;
        }
        // Delivery is queued on the Event Dispatch Thread, so this returns before the receiver
        // runs. The receiver field is read when the queued task runs.
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                resultReceiver.handle(result);            
            }
        });
    }
}
