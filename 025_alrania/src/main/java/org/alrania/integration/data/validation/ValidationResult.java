/*
 * The outcome of validating one entity: a status, whether it is fatal, and its messages. VALID is
 * a shared result with no messages and VALID status. TO_STATUS maps any result to its status, as
 * the builder's result does through Iterables.transform.
 */
package org.alrania.integration.data.validation;

import com.google.common.base.Function;
import com.google.common.collect.ImmutableList;

public interface ValidationResult {

    ValidationResult VALID = new ValidationResult() {
        @Override
        public ImmutableList<ValidationMessage> allMessages() {
            return ImmutableList.of();
        }

        @Override
        public String concatenateMessages() {
            return "";
        }

        @Override
        public boolean isEmpty() {
            return true;
        }

        @Override
        public boolean isFatal() {
            return false;
        }

        @Override
        public ValidationStatus status() {
            return ValidationStatus.VALID;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) return true;

            // Any implementation counts as equal to VALID if it reports VALID status and is empty,
            // so equality is not limited to this instance.
            if (o instanceof ValidationResult) {
                return equals((ValidationResult) o);
            }

            return false;
        }

        private boolean equals(ValidationResult result) {
            return result.status() == ValidationStatus.VALID && result.isEmpty();
        }

        @Override
        public int hashCode() {
            // The hash depends only on the VALID constant, matching equals, which looks only at
            // status and emptiness.
            return ValidationStatus.VALID.hashCode();
        }
    };

    Function<ValidationResult, ValidationStatus> TO_STATUS = new Function<ValidationResult, ValidationStatus>() {
        @Override
        public ValidationStatus apply(ValidationResult validationResult) {
            return validationResult.status();
        }
    };

    boolean isEmpty();

    ValidationStatus status();

    boolean isFatal();

    ImmutableList<ValidationMessage> allMessages();

    String concatenateMessages();

    /**
     * Redeclares Object.equals. The compiler enforces nothing new here, because every class
     * already inherits equals.
     */
    @Override
    boolean equals(Object o);
}
