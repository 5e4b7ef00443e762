/*
 * Decides whether a text value is acceptable and, if it is not, what message to show. Two shared
 * instances are provided: one accepts everything and one requires a string that Integer.parseInt
 * accepts. integerInRange builds a validator that applies the integer check and then inclusive
 * bounds.
 */
package org.alrania.application.ui.widget;

import com.google.common.base.Preconditions;

import org.apache.commons.lang.StringUtils;

public abstract class TextFieldInputValidator {

    public static final TextFieldInputValidator ALWAYS_VALID = new TextFieldInputValidator() {
        @Override
        public boolean validate(final String value) {
            return true;
        }

        @Override
        public String getErrorMessage(final String value) {
            return null;
        }
    };

    /**
     * Anything parseInt rejects is invalid, including an empty string, surrounding spaces, or a
     * value outside the int range.
     */
    public static final TextFieldInputValidator INTEGER = new TextFieldInputValidator() {
        @Override
        public boolean validate(final String value) {
            try {
                Integer.parseInt(value);
                return true;
            }
            catch (final NumberFormatException exception) {
            }

            return false;
        }

        @Override
        public String getErrorMessage(final String value) {
            // Blank input gets a request for a value; other input is quoted back, for example
            // 'abc' is not a valid integer.
            if (StringUtils.isBlank(value)) {
                return "Must provide a value.";
            } else {
                return "'" + value + "' is not a valid integer.";
            }
        }
    };

    public abstract boolean validate(String value);

    public abstract String getErrorMessage(String value);

    public static TextFieldInputValidator integerInRange(final int min, final int max) {
        // Both bounds are inclusive, and min equal to max is allowed; max below min throws
        // IllegalArgumentException.
        Preconditions.checkArgument(max >= min,
            String.format("max must be >= min (max = %d, min = %d)", max, min));

        return new IntegerRange(min, max);
    }

    private static class IntegerRange extends TextFieldInputValidator {

        private final int min;
        private final int max;
        /**
         * Holds the message from the most recent failed validate; getErrorMessage ignores its
         * argument and returns this value, which is null before any failure.
         */
        private String error;

        public IntegerRange(final int min, final int max) {
            this.min = min;
            this.max = max;
        }

        @Override
        public boolean validate(final String value) {
            // Non-integers reuse INTEGER's message; for example, with range 1 to 10, "abc" fails
            // here and "12" fails the bounds check below.
            if (!INTEGER.validate(value)) {
                error = INTEGER.getErrorMessage(value);
                return false;
            }

            final int intValue = Integer.parseInt(value);
            if (intValue < min || intValue > max) {
                error = "Value out of range";
                return false;
            }

            return true;
        }

        @Override
        public String getErrorMessage(final String value) {
            return error;
        }
    }
}
