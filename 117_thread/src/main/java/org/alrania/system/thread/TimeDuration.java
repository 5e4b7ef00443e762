/*
 * Immutable amount of time as a value plus a TimeUnit, used to build Timeout values and to sleep.
 * Equality compares value and unit exactly as given, without converting units, so
 * milliseconds(1000) and seconds(1) are not equal.
 */
package org.alrania.system.thread;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

import org.alrania.system.ArgCheck;

public final class TimeDuration implements Serializable {

    public static TimeDuration milliseconds(final long milliseconds) {
        return new TimeDuration(milliseconds, TimeUnit.MILLISECONDS);
    }

    public static TimeDuration seconds(final long seconds) {
        return new TimeDuration(seconds, TimeUnit.SECONDS);
    }

    private final long value;
    private final TimeUnit unit;

    public TimeDuration(final long value, final TimeUnit unit) {
        // The value is stored as returned by ArgCheck.checkPositive, and a null unit fails at
        // once.
        this.value = ArgCheck.checkPositive(value);
        this.unit = Preconditions.checkNotNull(unit);
    }

    public long getValue() {
        return value;
    }

    public TimeUnit getUnit() {
        return unit;
    }

    public Timeout toTimeout() {
        // Always yields a finite Timeout, never Timeout.INFINITE.
        return Timeout.fromDuration(this);
    }

    public void sleep() throws InterruptedException {
        // Blocks the current thread for the duration, e.g. seconds(2) calls
        // TimeUnit.SECONDS.sleep(2).
        unit.sleep(value);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, keeping the two consistent.
        return Objects.hashCode(value, unit);
    }

    @Override
    public boolean equals(final Object obj) {
        // identity
        if (obj == this) {
            return true;
        }
        if (obj instanceof TimeDuration) {
            final TimeDuration other = (TimeDuration) obj;
            return value == other.value && unit == other.unit;
        }
        return false;
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this)
            .add("value", value)
            .add("unit", unit)
            .toString();
    }
}
