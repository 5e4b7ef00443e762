package org.alrania.util.time;

import com.google.common.primitives.Longs;

import java.util.Date;

/**
 * Immutable, non-negative span in milliseconds. Equality, hashing and ordering use only that
 * count.
 */
public final class Duration implements Comparable<Duration> {
	/**
	 * Unit sizes in milliseconds: a minute is 60 000, an hour is 3 600 000 and a day is 86 400
	 * 000.
	 */
	private static final long SECONDS = 1000;
	private static final long MINUTES = SECONDS * 60;
	private static final long HOURS = MINUTES * 60;
	private static final long DAYS = HOURS * 24;

	private final long milliSeconds;

	/**
	 * Instantiates a Duration with two specified Date objects.  The smaller Date object is subtracted 
	 * from the larger Date object to determine the duration between the two Date objects.  The duration is stored
	 * in milliseconds.
	 */
	public Duration(Date d1, Date d2){
		// millis should be positive always
		this.milliSeconds = Math.abs(d2.getTime() - d1.getTime());
	}

	/**
	 * Returns the duration as a number of milliseconds.
	 */
	public long inMilliSeconds() {
		return milliSeconds;
	}

	/**
	 * Returns the number of milliseconds within the current second for this duration.
	 */
	public int millisOfStartedSecond() {
		// Remainder after whole seconds, e.g. 61 500 ms gives 500.
		return (int) (milliSeconds % SECONDS);
	}

	/**
	 * Returns the duration as a number of seconds.
	 */
	public long inSeconds() {
		return milliSeconds / SECONDS;
	}

	/**
	 * Returns the number of seconds within the current minute for this duration.
	 */
	public int secondsOfStartedMinute() {
		// For example, 3 725 000 ms (1 h 2 min 5 s) gives 3 725 000 - 62 * 60 000 = 5 000 ms,
		// which is 5.
		return (int) ((milliSeconds - (inMinutes() * MINUTES)) / SECONDS);
	}

	/**
	 * Returns the duration as a number of minutes.
	 */
	public long inMinutes() {
		return milliSeconds / MINUTES;
	}

	/**
	 * Returns the number of minutes within the current hour for this duration.
	 */
	public int minutesOfStartedHour() {
		return (int) ((milliSeconds - (inHours() * HOURS)) / MINUTES);
	}

	/**
	 * Returns the duration as a number of hours.
	 */
	public long inHours() {
		return milliSeconds / HOURS;

	}

	/**
	 * Returns the number of hours within the current day for this duration.
	 */
	public int hoursOfStartedDay() {
		return (int) ((milliSeconds - (inDays() * DAYS)) / HOURS);
	}

	/**
	 * Returns the duration as a number of days, ignoring the left over milliseconds less than a day.
	 */
	public long inDays() {
		return milliSeconds / DAYS;
	}

	@Override
	public int compareTo(Duration o) {
		return Longs.compare(milliSeconds, o.milliSeconds);
	}

	/**
	 * Lists days, hours, minutes, seconds and optionally ms, leaving out zero units. E.g. 90 061
	 * 500 ms gives "1 day 1 h 1 min 1 sec 500 ms".
	 */
	public String toString(boolean includeMilliSeconds){
		StringBuilder sb = new StringBuilder();
		appendDays(sb);
		appendHours(sb);
		appendMinutes(sb);
		// "< 1 sec" appears only when nothing else was written and milliseconds are off. A zero
		// duration with milliseconds on yields an empty string.
		appendSeconds(sb, sb.length()==0 && !includeMilliSeconds);
		if(includeMilliSeconds){
			appendMilliSeconds(sb);
		}
		return sb.toString();		
	}
	
	@Override
	public String toString() {
		return toString(true);
	}

	private void appendDays(StringBuilder sb) {
		append(inDays(), sb, "day", "days");
	}

	private void appendHours(StringBuilder sb) {
		append(hoursOfStartedDay(), sb, "h", "h");
	}

	private void appendMinutes(StringBuilder sb) {
		append(minutesOfStartedHour(), sb, "min", "min");
	}

	private void appendSeconds(StringBuilder sb, boolean showLessThanSecond) {
		if (secondsOfStartedMinute() > 0) {
			append(secondsOfStartedMinute(), sb, "sec", "sec");
		}else if (showLessThanSecond){
			sb.append("< 1 sec");
		}
	}
	
	private void appendMilliSeconds(StringBuilder sb) {		
		append(millisOfStartedSecond(), sb, "ms", "ms");
	}

	/**
	 * Appends the amount with its unit, skipping zero amounts.
	 */
	private void append(long n, StringBuilder sb, String singular, String plural) {
		if (n == 0) {
			return;
		}
		if (sb.length() > 0) {
			sb.append(" ");
		}
		if (n == 1) {
			sb.append("1 ").append(singular);
		} else {
			sb.append(n).append(" ").append(plural);
		}
	}

	@Override
	public boolean equals(Object obj) {
		return (obj instanceof Duration && milliSeconds == ((Duration) obj).milliSeconds);
	}

	@Override
	public int hashCode() {
		return Longs.hashCode(milliSeconds);
	}

}
