/*
 * An immutable pair of a validation status and message text, with equality on both fields. VALID
 * is a shared instance with VALID status. The constructor rejects a null status or message.
 */
package org.alrania.integration.data.validation;

import com.google.common.base.Preconditions;

public final class ValidationMessage {
    public static final ValidationMessage VALID = new ValidationMessage(ValidationStatus.VALID, "");

    private final ValidationStatus status;
    private final String message;

    public ValidationMessage(ValidationStatus status, String message) {
        Preconditions.checkNotNull(status, "status");
        Preconditions.checkNotNull(message, "message");

        this.status = status;
        this.message = message;
    }

    public String message() {
        return message;
    }

    public ValidationStatus status() {
        return status;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;

        if (o instanceof ValidationMessage) {
            ValidationMessage other = (ValidationMessage) o;
            // Comparing status by identity is enough because it is an enum constant.
            return message().equals(other.message()) && status() == other.status();
        }

        return false;
    }

    @Override
    public int hashCode() {
        int hashCode = 17;
        // Hashes the same two fields that equals compares, so equal messages get equal hashes.
        hashCode = 31 * hashCode + status.hashCode();
        hashCode = 31 * hashCode + message.hashCode();
        return hashCode;
    }

    @Override
    public String toString() {
        // For example, WARNING with text "value missing" renders as WARNING [value missing].
        return status + " [" + message + "]";
    }
}
