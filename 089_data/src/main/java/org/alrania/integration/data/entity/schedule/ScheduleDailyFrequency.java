/*
 * Holds when a scheduled task fires within a day, either once at a time or every N units between a
 * start and an end time, and moves that setting to and from StringKeyValuePairs. Times are kept as
 * server-format strings. Setters format Date values, the data constructor copies raw strings, and
 * the getters parse lazily, giving null for missing or unparsable text. frequencyType selects
 * which fields apply, but appendToData, equals and hashCode use all of them.
 */
package org.alrania.integration.data.entity.schedule;

import com.google.common.base.Preconditions;

import java.text.ParseException;
import java.util.Date;

import org.apache.commons.lang.StringUtils;
import org.alrania.collections.StringKeyValuePairs;

public final class ScheduleDailyFrequency {
  
  public static final String FREQUENCY_PROPERTY = "frequency";
  public static final String FREQUENCY_ONCE_TIME_PROPERTY = "frequency_once_time";
  public static final String FREQUENCY_EVERY_NUM = "frequency_every_num";
  public static final String FREQUENCY_EVERY_HMS = "frequency_every_hm";
  public static final String FREQUENCY_START_TIME = "frequency_start_time";
  public static final String FREQUENCY_END_TIME = "frequency_end_time";

  public static final int OCCURS_EVERY_X = 0;
  public static final int OCCURS_ONCE_AT = 1;

  /**
   * Reads raw data without building an instance. It is true only when the type is every-X and the
   * unit code equals the SECOND code; a missing type reads as -1, so it never matches.
   */
  public static boolean isDefiningSubMinuteResolution(final StringKeyValuePairs data) {
    if (data.getInt(ScheduleDailyFrequency.FREQUENCY_PROPERTY, -1) ==
        ScheduleDailyFrequency.OCCURS_EVERY_X) {
      return data.getInt(ScheduleDailyFrequency.FREQUENCY_EVERY_HMS, -1)
          == OccursEvery.SECOND.getCode();
    }
    return false;
  }

  /**
   * An interval equal to this value passes both isValid and OccursEvery.isValidValue whatever the
   * unit.
   */
  static int MAGIC_VALUE = 46908;
  private int frequencyType;
  private String frequency_Once_Time;
  private int frequency_Every_Num;
  /**
   * Starts as MINUTE, and every later assignment is non-null, which lets hashCode hash it
   * directly.
   */
  private OccursEvery frequency_Every_HMS = OccursEvery.MINUTE;
  private String frequency_Start_Time;
  private String frequency_End_Time;

  public ScheduleDailyFrequency() {
  }

  public ScheduleDailyFrequency(final StringKeyValuePairs data) {
    super();
    setDetails(data);
  }

  public int getFrequencyType() {
    return frequencyType;
  }

  /**
   * Only the type and the once-time change; the every-X fields keep their earlier values and still
   * take part in appendToData and equals.
   */
  public void setOccursOnce(final Date time) {
    Preconditions.checkNotNull(time, "time");
    frequency_Once_Time = ServerTimeUtils.toServerFormat(time);
    frequencyType = OCCURS_ONCE_AT;
  }

  public Date getOccursOnceTime() {
    return getTimeFromString(frequency_Once_Time);
  }

  public void setOccursEvery(final int frequency_Every_Num, final OccursEvery everyHMS,
      final Date startTime, final Date endTime) {

    Preconditions.checkNotNull(everyHMS, "everyHMS");
    Preconditions.checkNotNull(startTime, "startTime");
    Preconditions.checkNotNull(endTime, "endTime");

    // Likewise, any earlier once-time is left in place.
    frequencyType = OCCURS_EVERY_X;
    this.frequency_Every_Num = frequency_Every_Num;
    this.frequency_Every_HMS = everyHMS;
    frequency_Start_Time = ServerTimeUtils.toServerFormat(startTime);
    frequency_End_Time = ServerTimeUtils.toServerFormat(endTime);
  }

  public int get_Every_Num() {
    return frequency_Every_Num;
  }

  public OccursEvery get_Every_HMS() {
    return frequency_Every_HMS;
  }

  public Date getStartTime() {
    return getTimeFromString(frequency_Start_Time);
  }

  public Date getEndTime() {
    return getTimeFromString(frequency_End_Time);
  }
  /**
   * Every key is written on each call, with null times written as empty strings, which
   * getTimeFromString reads back as null.
   */
  public void appendToData(final StringKeyValuePairs pairs) {
    pairs.putInt(FREQUENCY_PROPERTY, frequencyType);
    if (frequency_Once_Time != null) {
      pairs.putString(FREQUENCY_ONCE_TIME_PROPERTY, frequency_Once_Time);
    } else {
      pairs.putString(FREQUENCY_ONCE_TIME_PROPERTY, "");
    }
    pairs.putInt(FREQUENCY_EVERY_NUM, frequency_Every_Num);
    pairs.putInt(FREQUENCY_EVERY_HMS, frequency_Every_HMS.getCode());
    if (frequency_Start_Time != null) {
      pairs.putString(FREQUENCY_START_TIME, frequency_Start_Time);
    } else {
      pairs.putString(FREQUENCY_START_TIME, "");
    }
    if (frequency_End_Time != null) {
      pairs.putString(FREQUENCY_END_TIME, frequency_End_Time);
    } else {
      pairs.putString(FREQUENCY_END_TIME, "");
    }
  }

  private void setDetails(final StringKeyValuePairs data) {
    // A missing type defaults to 1, occurs once; an unknown type leaves the other fields at their
    // defaults.
    frequencyType = data.getInt(FREQUENCY_PROPERTY, 1);
    switch (frequencyType) {
    case OCCURS_EVERY_X:
      setOccursEveryDetails(data);
      break;
    case OCCURS_ONCE_AT:
      setOccursOnceAtDetails(data);
      break;
    default:
      break;
    }
  }

  private void setOccursEveryDetails(final StringKeyValuePairs data) {
    try {
      // A missing or non-numeric code, or one that fromCode rejects, falls back to MINUTE; the
      // catch covers both the parse and the lookup failures.
      final int value = Integer.parseInt(data.get(FREQUENCY_EVERY_HMS));
      frequency_Every_HMS = OccursEvery.fromCode(value);
    } catch (final Exception e) {
      frequency_Every_HMS = OccursEvery.MINUTE;
    }

    // The strings are copied unparsed, so bad times show up only later, as null from the getters.
    frequency_Every_Num = data.getInt(FREQUENCY_EVERY_NUM, 1);
    frequency_Start_Time = data.get(FREQUENCY_START_TIME);
    frequency_End_Time = data.get(FREQUENCY_END_TIME);
  }

  private static Date getTimeFromString(final String s) {
    if (s != null && s.length() > 0) {
      try {
        return ServerTimeUtils.fromServerFormat(s);
      } catch (final ParseException e) {
        // Parse failures are only printed; the caller gets null.
        e.printStackTrace();
      }
    }
    return null;
  }

  private void setOccursOnceAtDetails(final StringKeyValuePairs data) {
    frequency_Once_Time = data.get(FREQUENCY_ONCE_TIME_PROPERTY);
  }

  @Override
  public boolean equals(final Object obj) {
    if (obj == this) {
      return true;
    } else if (obj == null) {
      return false;
    } else if (obj.getClass().equals(getClass())) {
      final ScheduleDailyFrequency df = (ScheduleDailyFrequency) obj;
      if (this.frequencyType != df.frequencyType) {
        return false;
      }

      if (this.frequency_Every_Num != df.frequency_Every_Num) {
        return false;
      }

      if (this.frequency_Every_HMS != df.frequency_Every_HMS) {
        return false;
      }

      if (!StringUtils.equals(this.frequency_Once_Time, df.frequency_Once_Time)) {
        return false;
      }

      if (!StringUtils.equals(this.frequency_Start_Time, df.frequency_Start_Time)) {
        return false;
      }

      if (!StringUtils.equals(this.frequency_End_Time, df.frequency_End_Time)) {
        return false;
      }

      return true;
    }

    return false;
  }

  @Override
  public int hashCode() {
    int result = 17;
    result = 31 * result + this.frequencyType;
    // Null strings hash as 0, which matches StringUtils.equals treating two nulls as equal.
    result = 31 * result + (this.frequency_Once_Time != null ? this.frequency_Once_Time.hashCode() : 0);
    result = 31 * result + this.frequency_Every_Num;
    result = 31 * result + this.frequency_Every_HMS.hashCode();
    result = 31 * result + (this.frequency_Start_Time != null ? this.frequency_Start_Time.hashCode() : 0);
    result = 31 * result + (this.frequency_End_Time != null ? this.frequency_End_Time.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    // Type 1 is OCCURS_ONCE_AT; every other type, unknown ones included, is printed as an
    // interval.
    if (frequencyType == 1)
    {
      return "Occurs once at: " + (frequency_Once_Time != null ? frequency_Once_Time : "[?]");
    }

    final StringBuilder sb = new StringBuilder("Occurs every ");
    sb.append(frequency_Every_Num).append(" ").append(frequency_Every_HMS);
    sb.append(" Starting at: ").append(frequency_Start_Time != null ? frequency_Start_Time : "[?]");
    sb.append(" Ending at: ").append(frequency_End_Time != null ? frequency_End_Time : "[?]");
    return sb.toString();
  }

  public boolean isValid()
  {
    if (frequencyType == 0)
    {
      final int interval = get_Every_Num();
      // MAGIC_VALUE bypasses the range check for any unit.
      if (interval == MAGIC_VALUE)
      {
        return true;
      }

      final OccursEvery every = get_Every_HMS();
      // The range is inclusive: every 30 MINUTE checks 1 <= 30 <= 1440 and passes, while 1441
      // fails. Types other than 0 (OCCURS_EVERY_X) are always valid.
      return (interval >= 1) && (interval <= every.getMaxAllowedValue());
    }
    return true;
  }
}
