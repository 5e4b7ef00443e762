package org.alrania.integration.client.ui.connector.mscrm.query.builder;

import com.google.common.base.Preconditions;

import org.alrania.system.ArgCheck;

/**
 * Result of validating entered data. A null error means valid. Only OK holds null, since error()
 * rejects empty messages.
 */
final class EnteredDataValidation {

    /**
     * Shared valid result, which carries no message.
     */
    public static final EnteredDataValidation OK = new EnteredDataValidation(null);

    /**
     * Returns a new error {@code EnteredDataValidation} value with the specified error message.
     * @param error     the error message
     * @return a new error result
     */
    public static EnteredDataValidation error(String error) {
        return new EnteredDataValidation(ArgCheck.checkNotEmpty(error));
    }

    private final String error;

    private EnteredDataValidation(String error) {
        this.error = error;
    }

    public boolean isValid() {
        return error == null;
    }

    /**
     * Returns the reason why the validation failed. The return value of this method should be
     * used if it is known that there were errors.
     * @return the reason why the validation failed
     * @throws IllegalStateException if the validation did not fail
     */
    public String whyNot() {
        // Calling this on OK throws IllegalStateException, so check isValid() first.
        Preconditions.checkState(error != null, "There were no validation errors.");
        return error;
    }
}
