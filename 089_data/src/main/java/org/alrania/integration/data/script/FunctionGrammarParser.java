package org.alrania.integration.data.script;

import org.apache.commons.lang.StringUtils;

/**
 * Static factory class to construct the internal representation of a Konga
 * function format.
 * <p>
 * A function format is either {@code N/A}, or a function name, a semicolon,
 * and a non-empty <em>argument descriptor</em> that determines the arguments
 * of the function.
 * <p>
 * An argument descriptor can be one of the following:
 * <ol>
 * <li>Either a non-negative integer number (i.e. the fixed argument count);</li>
 * <li>Or a sequence of the following characters/markers:
 * <ul>
 * <li>any non-digit character other than {@code ?} and {@code .}, each of
 * which marks one required argument. These must come first;</li>
 * <li>{@code ?}, each of which marks one optional argument;</li>
 * <li>{@code .}, which marks the function accepts a variable number of
 * additional arguments. Only {@code .} may follow it.</li>
 * </ul>
 * </li>
 * </ol>
 * <p>
 * Examples: {@code WeekdayInt;?}, {@code GetUniqueDouble;1},
 * {@code MyFunc;.}, {@code MyFunc;xx?.} etc.
 */
final class FunctionGrammarParser {
    /**
     * Parses a function format.
     * 
     * @param format
     *            The format string
     * 
     * @return The internal representation of the format.
     * 
     * @throws RuntimeException
     *             If the format string is malformed.
     */
    public static FCN parse(String format) {
        // Exact, case-sensitive match; "N/A" means a fixed count of zero arguments.
        if (format.equals("N/A")) {
            return FCN.fixed(0);
        }
        // Takes the text after the first ';'. A format with no ';' gives an empty descriptor and
        // is rejected below. For example, "MyFunc;xx?." gives "xx?.", which parses to 2 required,
        // 1 optional and varargs.
        String after = StringUtils.substringAfter(format, ";");

        if (StringUtils.isEmpty(after)) {
            throw new RuntimeException(
                    "Invalid function grammar - missing argument descriptor: " + format);
        }

        // a counts required arguments, o counts optional ones, and v records whether the varargs
        // marker was seen.
        int a = 0, o = 0;
        boolean v = false;

        // An all-digit descriptor is a fixed count. Too many digits for an int make parseInt throw
        // NumberFormatException, itself a RuntimeException.
        if (isNumber(after)) {
            a = Integer.parseInt(after);
        } else {
            for (char c : after.toCharArray()) {
                switch (c) {
                case '.':
                    // Repeating '.' only sets the flag again, so "x.." is accepted.
                    v = true;
                    break;
                case '?':
                    validateOptionalArgumentMarker(format, v);
                    o += 1;
                    break;
                default:
                    // Enforces the order required, then optional, then varargs. A digit mixed with
                    // other markers, as in "x1", is rejected.
                    validateRequiredArgumentMarker(format, c, o, v);
                    a += 1;
                    break;
                }
            }
        }

        return new FCN(a, o, v);
    }

    private static void validateOptionalArgumentMarker(String format,
            boolean hasVarArgs) {
        if (hasVarArgs) {
            throw new RuntimeException(
                    "Invalid function grammar - optional argument marker ('?') cannot"
                            + " appear after varargs marker ('.'): " + format);
        }
    }

    private static void validateRequiredArgumentMarker(String format,
            char requiredArg, int optionalArgs, boolean varArgs) {
        if (varArgs) {
            throw new RuntimeException(
                    "Invalid function grammar - required argument marker cannot"
                            + " appear after varargs marker ('.'): " + format);
        } else if (optionalArgs > 0) {
            throw new RuntimeException(
                    "Invalid function grammar - required argument marker cannot"
                            + " appear after optional argument marker ('?'): "
                            + format);
        } else if (Character.isDigit(requiredArg)) {
            throw new RuntimeException(
                    "Invalid function grammar - a number may not appear with"
                            + " non-numbers in the argument list: " + format);
        }
    }

    private static boolean isNumber(String s) {
        for (char c : s.toCharArray()) {
            if (!Character.isDigit(c)) {
                return false;
            }
        }
        return true;
    }

    private FunctionGrammarParser() {
        // Prevent instantiation
    }
}
