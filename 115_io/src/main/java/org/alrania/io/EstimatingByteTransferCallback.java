/*
 * Tracks a transfer of known size and estimates the time left. started starts a TimeLeftEstimator,
 * and each estimateSecondsLeft call feeds it the current byte count before asking it for the
 * seconds left. formatTimeLeftMessage turns a number of seconds into short text.
 */
package org.alrania.io;

public abstract class EstimatingByteTransferCallback extends ProgressUpdateByteTransferCallback {

    private final long numberOfBytesToTransfer;
    private final TimeLeftEstimator estimator;

    public EstimatingByteTransferCallback(final long numberOfBytesToTransfer) {
        this.numberOfBytesToTransfer = numberOfBytesToTransfer;
        estimator = new TimeLeftEstimator(numberOfBytesToTransfer);
    }

    public final long getNumberOfBytesToTransfer() {
        return numberOfBytesToTransfer;
    }

    @Override
    public final void started() {
        // Final, so subclasses cannot skip starting the estimator.
        estimator.start();
    }

    @Override
    protected long estimateSecondsLeft(final long nbrOfBytesTransferred) {
        estimator.update(nbrOfBytesTransferred);
        return estimator.estimateSecondsLeft();
    }

    /**
     * Seconds below 60 are shown as seconds and minutes below 60 as minutes; anything longer is
     * shown as hours plus leftover minutes. For example, 3725 seconds gives 62 minutes, then 1
     * hour and 2 minutes, so the text is "1 h 2 mins left"; 7200 seconds gives "2 h left".
     */
    public final String formatTimeLeftMessage(final long nbrOfBytesTransferred, final long secondsLeft) {
        if (secondsLeft <= 0) {
            // Zero or negative seconds give "0 secs left" while bytes remain, and an empty string
            // once the total is reached.
            return nbrOfBytesTransferred < numberOfBytesToTransfer ? "0 secs left" : "";
        } else if (secondsLeft == 1) {
            return "1 sec left";
        } else if (secondsLeft < 60) {
            return secondsLeft + " secs left";
        }

        // Integer division rounds down, so 119 seconds gives "1 min left".
        final long minutesLeft = secondsLeft / 60;
        if (minutesLeft == 1) {
            return "1 min left";
        } else if (minutesLeft < 60) {
            return minutesLeft + " mins left";
        }

        final long hoursLeft = minutesLeft / 60;
        final long minutesLeftInCurrentHour = minutesLeft % 60;
        String message = hoursLeft + " h";

        if (minutesLeftInCurrentHour == 1) {
            message += " 1 min";
        } else if (minutesLeftInCurrentHour > 1) {
            message += " " + minutesLeftInCurrentHour + " mins";
        }

        return message + " left";
    }

}
