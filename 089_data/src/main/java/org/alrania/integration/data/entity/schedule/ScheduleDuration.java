/*
 * Holds the date range over which a schedule is active, keeping start and end as server-format
 * date strings plus a flag saying whether an end applies. It is read from and written to
 * StringKeyValuePairs under three keys. setDuration formats Date values, and the getters parse
 * them lazily. When the flag is off, equals and hashCode both ignore the stored end date, which
 * keeps the two consistent.
 */
package org.alrania.integration.data.entity.schedule;

import java.text.ParseException;
import java.util.Date;

import org.apache.commons.lang.StringUtils;
import org.alrania.collections.StringKeyValuePairs;

public class ScheduleDuration {
  public static final String DURATION_START_DATE_PROPERTY = "duration_start_date";
  public static final String DURATION_END_DATE_PROPERTY = "duration_end_date";
  public static final String DURATION_YESNO_END_PROPERTY = "duration_yesno_end";

  private String startDate;
  private String endDate;
  private boolean hasEndDate;

  public ScheduleDuration() {
  }

  public ScheduleDuration(final StringKeyValuePairs data) {
    super();
    startDate = data.get(DURATION_START_DATE_PROPERTY);
    endDate = data.get(DURATION_END_DATE_PROPERTY);
    try {
      // A missing or non-numeric value counts as no end date; any non-zero number, not only 1,
      // turns the flag on.
      hasEndDate = Integer.parseInt(data.get(DURATION_YESNO_END_PROPERTY)) != 0;
    } catch (final NumberFormatException e) {
      hasEndDate = false;
    }
  }

  public void setDuration(final Date start, final Date end) {
    startDate = getDateString(start);
    endDate = getDateString(end);
    // The flag follows whether an end was given, so passing null clears it.
    hasEndDate = end != null;
  }

  public Date getStartDate() {
    final Date date = getDateFromString(startDate);
    // Never returns null: a missing or unparsable start becomes the current time.
    return date == null ? new Date() : date;
  }

  public Date getEndDate() {
    return getDateFromString(endDate);
  }

  public boolean hasEndDate() {
    return hasEndDate;
  }

  public void appendToData(final StringKeyValuePairs pairs) {
    pairs.putString(DURATION_START_DATE_PROPERTY, startDate == null ? "" : startDate);
    pairs.putString(DURATION_END_DATE_PROPERTY, endDate == null ? "" : endDate);
    // Written as "1" or "0" so that the data constructor's parseInt reads it back.
    pairs.putString(DURATION_YESNO_END_PROPERTY, hasEndDate ? "1" : "0");
  }

  @Override
  public boolean equals(final Object obj) {
    if (obj == this) {
      return true;
    } else if (obj == null) {
      return false;
    } else if (obj.getClass().equals(getClass())) {
      final ScheduleDuration sd = (ScheduleDuration) obj;
      if (this.hasEndDate != sd.hasEndDate) {
        return false;
      }

      if (!StringUtils.equals(this.startDate, sd.startDate)) {
        return false;
      }

      if (!this.hasEndDate) {
        return true;
      }

      return StringUtils.equals(this.endDate, sd.endDate);
    }

    return false;
  }

  @Override
  public int hashCode() {
    int result = 17;
    result = 31 * result + (this.hasEndDate ? 1 : 0);
    result = 31 * result + (this.startDate != null ? this.startDate.hashCode() : 0);
    result = 31 * result + (this.hasEndDate && this.endDate != null ? this.endDate.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    final StringBuilder sb = new StringBuilder("Starts at: ");
    if (startDate == null) {
      sb.append("[?]");
    } else {
      sb.append(startDate);
    }

    if (hasEndDate) {
      sb.append(" -- Ends at: ");
      if (endDate == null) {
        sb.append("[?]");
      } else {
        sb.append(endDate);
      }
    } else {
      sb.append(" -- Has no end date.");
    }

    return sb.toString();
  }

  public boolean isValid() {
    if (hasEndDate()) {
      // With the flag on, a missing end string is invalid. A stored but empty or unparsable end
      // yields null below and is accepted.
      if (endDate == null) {
        return false;
      }
      // Because getStartDate substitutes the current time, a duration with no stored start is
      // checked as starting now.
      final Date startDate = getStartDate();
      if (startDate == null) {
        return true;
      }

      final Date endDate = getEndDate();
      if (endDate == null) {
        return true;
      }

      // Equal dates pass; a start one day after the end fails.
      return !startDate.after(endDate);
    }
    return true;
  }

  private static String getDateString(final Date date) {
    return date == null ? null : ServerDateUtils.toServerFormat(date);
  }

  private static Date getDateFromString(final String s) {
    if (s != null && s.length() > 0) {
      try {
        return ServerDateUtils.fromServerFormat(s);
      } catch (final ParseException e) {
        e.printStackTrace();
      }
    }
    return null;
  }
}
