package org.alrania.integration.data;

import com.google.common.base.Preconditions;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Multimap;
import com.google.common.collect.Sets;

import org.alrania.integration.data.validation.ValidationContext;
import org.alrania.integration.data.validation.ValidationMessage;
import org.alrania.integration.data.validation.ValidationMessageCollector;
import org.alrania.integration.data.validation.ValidationResult;
import org.alrania.integration.data.validation.ValidationStatus;

/**
 * Implementation that collects validation messages.
 *
 */
public final class ValidationMessageCollectorImpl implements ValidationMessageCollector {

    private final ValidationContext context;
    /**
     * Duplicate messages are kept, and messages under one status keep the order they were added
     * in.
     */
    private final Multimap<ValidationStatus, ValidationMessage> messages = ArrayListMultimap.create();

    /**
     * Initialize new validation message collector with given validation context.
     *
     * @param context Validation context to be used.
     */
    public ValidationMessageCollectorImpl(ValidationContext context) {
        this.context = Preconditions.checkNotNull(context, "context");
    }

    /**
     * Adds a validation message with the given level.
     *
     * @param message Message to add.
     * @param level Level of the message.
     */
    @Override
    public void addMessage(String message, ValidationStatus level) {
        Preconditions.checkNotNull(message, "message");
        Preconditions.checkNotNull(level, "level");

        // The message is trimmed before the emptiness check, so a whitespace-only message fails
        // with IllegalArgumentException. The stored text has no leading or trailing whitespace.
        message = message.trim();
        Preconditions.checkArgument(message.length() > 0, "message cannot be empty");

        ValidationMessage validationMessage = new ValidationMessage(level, message);
        messages.put(level, validationMessage);
    }

    /**
     * Returns the validation context.
     *
     * @return The validation context.
     */
    @Override
    public ValidationContext context() {
        return context;
    }

    /**
     * Collects validation messages from the given data.
     *
     * @param what IntegrationData to collect messages from.
     */
    public void collect(IntegrationData what) {
        // Clearing first makes each collect start from no messages. A result returned by result()
        // holds this same multimap, so it also loses its messages here.
        messages.clear();
        what.collectValidationMessages(this);
    }

    /**
     * Returns the built validation result.
     *
     * @return The validation result.
     */
    public ValidationResult result() {
        // The result is not a copy. Later addMessage or collect calls change what an earlier
        // result reports.
        return new ResultImpl(messages);
    }

    /**
     * Implementation for results gathered using data validation.
     */
    private static class ResultImpl implements ValidationResult {

        private final Multimap<ValidationStatus, ValidationMessage> messages;

        public ResultImpl(Multimap<ValidationStatus, ValidationMessage> messages) {
            this.messages = messages;
        }

        /**
         * Returns all messages in the result.
         *
         * @return Validation messages.
         */
        @Override
        public ImmutableList<ValidationMessage> allMessages() {
            return ImmutableList.copyOf(messages.values());
        }

        /**
         * Returns all of the validation messages concatenated as a single string, for display.
         *
         * @return The result of merging all messages to a single string.
         */
        @Override
        public String concatenateMessages() {
            StringBuilder sb = new StringBuilder();
            for (ValidationMessage message : messages.values()) {
                // Newlines go only between messages, so there is no trailing newline, and an empty
                // result gives "".
                if(sb.length() > 0)
                    sb.append("\n");
                sb.append(message.message());
            }
            return sb.toString();
        }

        /**
         * Determines if the validation result is empty (i.e. no messages).
         *
         * @return True if this instance contains no validation messages, false otherwise.
         */
        @Override
        public boolean isEmpty() {
            return messages.size() == 0;
        }

        /**
         * Returns the overall status of the messages in this result.
         *
         * @return Overall status of this result.
         */
        @Override
        public ValidationStatus status() {
            // INVALID takes precedence over WARNING, and WARNING over VALID. A result with no
            // messages is VALID.
            if (messages.containsKey(ValidationStatus.INVALID)) {
                return ValidationStatus.INVALID;
            }

            if (messages.containsKey(ValidationStatus.WARNING)) {
                return ValidationStatus.WARNING;
            }

            return ValidationStatus.VALID;
        }

        /**
         * Determines if the overall status of this result is invalid.
         *
         * @return True, if this result status is invalid, otherwise false.
         */
        @Override
        public boolean isFatal() {
            return status() == ValidationStatus.INVALID;
        }

        /**
         * Compare this instance to the passed object.
         *
         * @param obj the reference object to compare with.
         * @return true if the passed object is equal, false otherwise.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }

            if (obj instanceof ValidationResult) {
                ValidationResult other = (ValidationResult) obj;
                // Compares the messages as sets, so order and duplicate counts are ignored. This
                // relies on the equals and hashCode of ValidationMessage, and hashCode below uses
                // the same set so the two stay consistent.
                return Sets.newHashSet(allMessages()).equals(Sets.newHashSet(other.allMessages()));
            }

            return false;
        }

        /**
         * Returns the hash code for the instance.
         *
         * @return Hash code for this instance.
         */
        @Override
        public int hashCode() {
            return Sets.newHashSet(allMessages()).hashCode();
        }
    }
}
