package org.alrania.integration.data.script;

import com.google.common.base.Objects;

/**
 * Argument validation specification for function calls.
 */
final class FCN {
    private final int numberOfRequiredArgs;
    private final int numberOfOptionalArgs;
    private final boolean varargs;

    public enum ArgumentCheck {
        pass,
        fail
    }

    /**
     * fixed(2) accepts exactly 2 arguments.
     */
    public static FCN fixed(int numberOfArgs) {
        return new FCN(numberOfArgs, 0, false);
    }

    /**
     * Creates a function call specification.
     * A function is called with a certain number of arguments.
     * A fixed number of arguments, a range of possible variable number
     * of arguments, or an open ended number of arguments is possible.
     *
     * @param numRequiredArgs the number of minimum required arguments
     * @param numOptionalArgs the maximum additional number of optional arguments,
     *                        if the function allows for an optional number of arguments
     * @param openEnded whether the function accepts any number of arguments
     *                  beyond the required ones
     */
    public FCN(final int numRequiredArgs, final int numOptionalArgs,
               final boolean openEnded) {
        numberOfRequiredArgs = numRequiredArgs;
        numberOfOptionalArgs = numOptionalArgs;
        varargs = openEnded;
    }

    public int getMinimumNumberOfArguments() {
        return numberOfRequiredArgs;
    }

    /**
     * True only when there are no optional arguments and the count is not open-ended.
     */
    public boolean isFixedArgumentNumber() {
        return (numberOfOptionalArgs == 0 && !varargs);
    }

    /**
     * FCN(2, 0, false) accepts only 2; FCN(1, 2, false) accepts 1 to 3; FCN(1, 5, true) accepts 1
     * or more, since the optional count is ignored.
     */
    public ArgumentCheck checkFcnArguments(final int numArgs) {
        boolean argsOK = false;
        if (isFixedArgumentNumber()) {
            argsOK = (numArgs == numberOfRequiredArgs);
        } else if (varargs) {
            argsOK = (numArgs >= numberOfRequiredArgs);
        } else { // vararg range
            assert numberOfOptionalArgs > 0;
            final int max = getMaxNumberOfArguments();
            argsOK = (numArgs >= numberOfRequiredArgs) && (numArgs <= max);
        }

        return (argsOK ? ArgumentCheck.pass : ArgumentCheck.fail);
    }

    private int getMaxNumberOfArguments() {
        assert !varargs;
        return (numberOfRequiredArgs + numberOfOptionalArgs);
    }

    public String msg() {
        String text = "";
        if (isFixedArgumentNumber()) {
            text = "should be == " + numberOfRequiredArgs;
        } else if (varargs) {
            text = "should be >= " + numberOfRequiredArgs;
        } else { // vararg range
            assert numberOfOptionalArgs > 0;
            // One optional argument reads "should be 1 or 2"; more reads "should be between 1 and
            // 3".
            if (getMaxNumberOfArguments() - numberOfRequiredArgs == 1) {
                text = "should be " + numberOfRequiredArgs + " or "
                       + getMaxNumberOfArguments();
            } else {
                text = "should be between " + numberOfRequiredArgs + " and "
                       + getMaxNumberOfArguments();
            }
        }

        return text;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(
                   numberOfRequiredArgs,
                   numberOfRequiredArgs,
                   varargs);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (obj instanceof FCN) {
            FCN that = (FCN) obj;
            return this.numberOfRequiredArgs == that.numberOfRequiredArgs
                   && this.numberOfOptionalArgs == that.numberOfOptionalArgs
                   && this.varargs == that.varargs;
        }

        return false;
    }

    @Override
    public String toString() {
        return String.format(
                   "Required: %d, Optional: %d, Vararags: %s",
                   Integer.valueOf(numberOfRequiredArgs),
                   Integer.valueOf(numberOfOptionalArgs),
                   varargs ? "true" : "false");
    }
}
