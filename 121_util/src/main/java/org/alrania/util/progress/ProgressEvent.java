/*
 * Carries one progress report from a task to ProgressListener methods: a message, a completed
 * fraction and a count of completed items.
 */
package org.alrania.util.progress;

import java.util.EventObject;

/**
 * The progress of a task: a message, and the completed fraction of the work (0 to 1), or
 * -1 when that is not known.
 */
public class ProgressEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final float percentageCompleted;
    private final String message;
    /**
     * This field has no getter; only toString shows it.
     */
    private final int itemsCompleted;

    /**
     * An event with a message only; the amount of completed work is unknown.
     */
    public ProgressEvent(Object source, String message) {
        this(source, -1.0F, message, 0);
    }

    public ProgressEvent(Object source, float percentageCompleted, String message, int itemsCompleted) {
        super(source);
        this.percentageCompleted = percentageCompleted;
        this.message = message;
        this.itemsCompleted = itemsCompleted;
    }

    /**
     * @return the completed fraction, 0 to 1, or -1 if unknown
     */
    public float getPercentageCompleted() {
        return percentageCompleted;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        // For example, the message "Copying" with fraction 0.5 and 3 items gives
        // ProgressEvent[Copying, 0.5, 3].
        return getClass().getSimpleName() + "[" + message + ", " + percentageCompleted + ", " + itemsCompleted + "]";
    }
}
