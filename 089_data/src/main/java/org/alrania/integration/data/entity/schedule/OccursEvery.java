/*
 * Units that an every-X daily schedule repeats in, each with a stored code and its length in
 * seconds; fromCode maps a code back and throws IllegalArgumentException on an unknown one.
 */
package org.alrania.integration.data.entity.schedule;

import java.util.concurrent.TimeUnit;

public enum OccursEvery {

  SECOND(2, 1),
  MINUTE(1, 60),
  HOUR(60, 60 * 60),
  ;

  private final int code;
  private final int seconds;

  OccursEvery(final int code, final int seconds) {
    this.code = code;
    this.seconds = seconds;
  }

  public int getCode() {
    return code;
  }

  public static OccursEvery fromCode(final int code) {
    for (final OccursEvery every : values()) {
      if (every.getCode() == code) {
        return every;
      }
    }

    throw new IllegalArgumentException("Invalid code: " + code);
  }

  public boolean isValidValue(final int value) {
    return value >= 1 && value < getMaxAllowedValue() || value == ScheduleDailyFrequency.MAGIC_VALUE;
  }

  public int getMaxAllowedValue() {
    // Units per day: 86400 for SECOND, 1440 for MINUTE and 24 for HOUR.
    return (int) TimeUnit.SECONDS.convert(1, TimeUnit.DAYS) / seconds;
  }
}
