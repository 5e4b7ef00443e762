package org.alrania.integration.client.ui.interchange.entity.message;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;

import org.alrania.integration.data.entity.EmailMessage;
import org.alrania.system.ArgCheck;

/**
 * Sends a test email message as part of the design.
 */
public interface TestEmailSender {

    /**
     * Sends the test email according to the specified settings.
     *
     * @param email email
     * @return send result
     */
    Result send(EmailMessage email);

    /**
     * Immutable outcome of one test send. Exactly one of succeeded(), canceled() and failed() is
     * true, and the error message and cause can only be read from a failed result.
     */
    final class Result {

        /** Creates a result specifying that the test was completed successfully. */
        public static Result forSuccess() {
            // Success and cancel results carry no message and no cause.
            return new Result(State.SUCCESS, null);
        }

        /** Creates a result specifying that the test was canceled by the user. */
        public static Result whenCanceled() {
            return new Result(State.CANCELED, null);
        }

        /**
         * Creates a result specifying that the test send had failed, with the specified error
         * message.
         *
         * @param errorMessage error message
         */
        public static Result onError(String errorMessage) {
            return new Result(State.ERROR, ArgCheck.checkNotEmpty(errorMessage));
        }

        /**
         * Creates a result specifying that the test send had failed, with the specified error
         * message and cause.
         *
         * @param errorMessage error message
         * @param errorCause error cause
         */
        public static Result onError(String errorMessage, Throwable errorCause) {
            // A null cause is rejected here by Guava's checkNotNull with a NullPointerException.
            // Use the one-argument overload when there is no cause.
            return new Result(State.ERROR, ArgCheck.checkNotEmpty(errorMessage),
                    Preconditions.checkNotNull(errorCause));
        }

        private enum State {
            SUCCESS, ERROR, CANCELED
        }

        private final State state;
        private final String errorMessage;
        private final Optional<Throwable> errorCause;

        private Result(State state, String errorMessage) {
            this(state, errorMessage, null);
        }

        private Result(State state, String errorMessage, Throwable errorCause) {
            this.state = state;
            this.errorMessage = errorMessage;
            // A null cause is stored as Optional.absent(), so getErrorCause() never returns null
            // itself.
            this.errorCause = Optional.fromNullable(errorCause);
        }

        /**
         * Returns whether the test send succeeded.
         */
        public boolean succeeded() {
            return state == Result.State.SUCCESS;
        }

        /**
         * Returns whether the test send was canceled by the user.
         */
        public boolean canceled() {
            return state == Result.State.CANCELED;
        }

        /**
         * Returns whether the test send failed.
         */
        public boolean failed() {
            return state == Result.State.ERROR;
        }

        public String getErrorMessage() {
            // Throws IllegalStateException for success and cancel results, so callers must check
            // failed() first.
            Preconditions.checkState(failed(), "getErrorMessage should not be called unless the test failed.");
            return errorMessage;
        }

        public Optional<Throwable> getErrorCause() {
            // Guarded like getErrorMessage(). The cause is absent when the result was built
            // without one.
            Preconditions.checkState(failed(), "getErrorCause" +
                    "should not be called unless the test failed.");
            return errorCause;
        }
    }
}
