/*
 * Wraps Guava Preconditions so that each check hands its argument back and fits inside an
 * assignment such as this.x = checkPositive(x, "x"). The one-argument overloads pass "value" as
 * the name, and the two-argument overloads put the given name into the message.
 */
package org.alrania.system;

import java.util.Collection;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

import com.google.common.base.Preconditions;

/**
 * Argument checks. Each returns the checked value, so it can be used in an assignment, or throws:
 * a null value gives a {@link NullPointerException}, any other failure an
 * {@link IllegalArgumentException}. The optional name is the argument's name, used in the message.
 */
public final class ArgCheck {

    public static String checkNotEmpty(String value) {
        return checkNotEmpty(value, "value");
    }

    public static String checkNotEmpty(String value, String name) {
        // Null fails here with the name as the message, so null gives a NullPointerException and
        // only an empty value reaches the IllegalArgumentException below.
        Preconditions.checkNotNull(value, name);
        // Guava fills in the %s template only when the check fails.
        Preconditions.checkArgument(!value.isEmpty(), "%s must not be empty", name);
        return value;
    }

    public static <C extends Collection<?>> C checkNotEmpty(C value) {
        return checkNotEmpty(value, "value");
    }

    public static <C extends Collection<?>> C checkNotEmpty(C value, String name) {
        Preconditions.checkNotNull(value, name);
        Preconditions.checkArgument(!value.isEmpty(), "%s must not be empty", name);
        return value;
    }

    public static <M extends Map<?, ?>> M checkNotEmpty(M value, String name) {
        Preconditions.checkNotNull(value, name);
        Preconditions.checkArgument(!value.isEmpty(), "%s must not be empty", name);
        return value;
    }

    public static <T> T[] checkNotEmpty(T[] value) {
        return checkNotEmpty(value, "value");
    }

    public static <T> T[] checkNotEmpty(T[] value, String name) {
        Preconditions.checkNotNull(value, name);
        // Only the length counts, so an array that holds only nulls passes.
        Preconditions.checkArgument(value.length > 0, "%s must not be empty", name);
        return value;
    }

    public static String checkNotBlank(String value) {
        return checkNotBlank(value, "value");
    }

    /**
     * Rejects null, empty and whitespace-only strings.
     */
    public static String checkNotBlank(String value, String name) {
        Preconditions.checkNotNull(value, name);
        // isNotBlank rejects strings made only of whitespace, so "  \t" fails here although
        // checkNotEmpty would accept it.
        Preconditions.checkArgument(StringUtils.isNotBlank(value), "%s must not be blank", name);
        return value;
    }

    public static int checkNotNegative(int value) {
        return checkNotNegative(value, "value");
    }

    public static int checkNotNegative(int value, String name) {
        Preconditions.checkArgument(value >= 0, "%s must not be negative: %s", name, value);
        return value;
    }

    public static long checkNotNegative(long value) {
        return checkNotNegative(value, "value");
    }

    public static long checkNotNegative(long value, String name) {
        Preconditions.checkArgument(value >= 0, "%s must not be negative: %s", name, value);
        return value;
    }

    public static double checkNotNegative(double value) {
        return checkNotNegative(value, "value");
    }

    public static double checkNotNegative(double value, String name) {
        // NaN fails, since every comparison with NaN is false; -0.0 passes, because -0.0 >= 0
        // holds.
        Preconditions.checkArgument(value >= 0, "%s must not be negative: %s", name, value);
        return value;
    }

    public static int checkPositive(int value) {
        return checkPositive(value, "value");
    }

    public static int checkPositive(int value, String name) {
        // Zero fails: checkPositive(0) throws "value must be positive: 0".
        Preconditions.checkArgument(value > 0, "%s must be positive: %s", name, value);
        return value;
    }

    public static long checkPositive(long value) {
        return checkPositive(value, "value");
    }

    public static long checkPositive(long value, String name) {
        Preconditions.checkArgument(value > 0, "%s must be positive: %s", name, value);
        return value;
    }

    public static double checkPositive(double value) {
        return checkPositive(value, "value");
    }

    public static double checkPositive(double value, String name) {
        // As with checkNotNegative, NaN fails; Double.MIN_VALUE, the smallest positive double,
        // passes.
        Preconditions.checkArgument(value > 0, "%s must be positive: %s", name, value);
        return value;
    }

    /**
     * @return the value, cast to the type
     * @throws IllegalArgumentException if the value is not an instance of the type
     */
    public static <T> T checkInstance(Object value, Class<T> type) {
        // A null value is reported as a NullPointerException named "value" before the instance
        // test, which would answer false for it.
        Preconditions.checkNotNull(value, "value");
        // The message names both classes: checkInstance("x", Integer.class) fails with "Expected
        // an instance of java.lang.Integer, got java.lang.String".
        Preconditions.checkArgument(type.isInstance(value), "Expected an instance of %s, got %s",
                type.getName(), value.getClass().getName());
        // type.cast returns the value with the requested static type, so no unchecked cast is
        // needed.
        return type.cast(value);
    }

    public static int checkInRange(int value, int min, int max) {
        return checkInRange(value, min, max, "value");
    }

    /**
     * Checks that {@code min <= value <= max}.
     */
    public static int checkInRange(int value, int min, int max, String name) {
        // Both ends are inclusive: checkInRange(9, 0, 9) passes and checkInRange(10, 0, 9) throws
        // "value must be in [0, 9]: 10"; when min exceeds max, no value passes.
        Preconditions.checkArgument(value >= min && value <= max, "%s must be in [%s, %s]: %s",
                name, min, max, value);
        return value;
    }

    public static long checkInRange(long value, long min, long max, String name) {
        Preconditions.checkArgument(value >= min && value <= max, "%s must be in [%s, %s]: %s",
                name, min, max, value);
        return value;
    }

    /**
     * Checks that {@code value > limit}.
     */
    public static int checkGreaterThan(int value, int limit, String name) {
        // The comparison is strict: checkGreaterThan(5, 5, "n") throws "n must be greater than 5:
        // 5".
        Preconditions.checkArgument(value > limit, "%s must be greater than %s: %s", name, limit, value);
        return value;
    }

    private ArgCheck() {
        // static helpers only
    }
}
