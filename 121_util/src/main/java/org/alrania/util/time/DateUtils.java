package org.alrania.util.time;

import com.google.common.base.Preconditions;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Date;

public final class DateUtils {
	
	private DateUtils() {
	}

	/**
	 * Weekday names, looked up lazily once and then cached.
	 */
	private static String[] WEEKDAY_NAMES;
	private static String[] WEEKDAY_SHORT_NAMES;

	/**
	 * 
	 * @param dayOfWeek as returned from {@link Calendar#get(int)} with
	 *  a first arg of {@link Calendar#DAY_OF_WEEK}
	 */
	public static synchronized String getWeekDayName(int dayOfWeek) {
		if (WEEKDAY_NAMES == null) {
			WEEKDAY_NAMES = new DateFormatSymbols().getWeekdays();
		}
		return WEEKDAY_NAMES[dayOfWeek];
	}
	
	public static synchronized String getWeekDayShortName(int dayOfWeek) {
		if (WEEKDAY_SHORT_NAMES == null) {
			WEEKDAY_SHORT_NAMES = new DateFormatSymbols().getShortWeekdays();
		}
		return WEEKDAY_SHORT_NAMES[dayOfWeek];
	}

	public static boolean isToday(Date date) {
		Calendar d2 = cal(date);
		Calendar today = Calendar.getInstance();
		// Compares calendar days in the default time zone, not a 24-hour window.
		return today.get(Calendar.YEAR) == d2.get(Calendar.YEAR)
				&& today.get(Calendar.DAY_OF_YEAR) == d2.get(Calendar.DAY_OF_YEAR);
	}

	/**
	 * @return true if the input date is yesterday as evaluated at the moment
	 *         this method is called.
	 */
	public static boolean isYesterday(Date date) {
		// The before check must come first, because getDaysBetween rejects a date later than now.
		return date.before(new Date()) && getDaysAgo(date) == 1;
	}

	/**
	 * @return true if the input date is tomorrow as evaluated at the moment
	 *         this method is called.
	 */
	public static boolean isTomorrow(Date date) {
		if (System.currentTimeMillis() >= date.getTime()) {
			return false;
		}
		return getDaysBetween(new Date(), date) == 1;
	}

	public static int getDaysAgo(Date pastDate) {
		return getDaysBetween(pastDate, new Date());
	}

	/**
	 * Counts calendar-day boundaries, not 24-hour periods: 23:00 to 01:00 the next day is 1.
	 * Throws IllegalArgumentException if earlier is after later.
	 */
	public static int getDaysBetween(Date earlier, Date later) {
		Preconditions.checkArgument(!earlier.after(later), "earlier is after later");
		Calendar early = cal(earlier);
		Calendar late = cal(later);
		int daysBetween = 0;
		int earlyYear = early.get(Calendar.YEAR);
		int lateYear = late.get(Calendar.YEAR);
		
		
		if (earlyYear == lateYear) {
			daysBetween = late.get(Calendar.DAY_OF_YEAR) - early.get(Calendar.DAY_OF_YEAR);
		} else {
			// Adds the rest of the first year and every full year in between, then the day reached
			// in the last year. E.g. Dec 31 to Jan 1 in a non-leap year gives (365 - 365) + 1 = 1.
			for (int x=earlyYear; x<lateYear; x++) {
				Calendar cal = Calendar.getInstance();
				cal.set(Calendar.YEAR, x);
				// The year length, 365 or 366, comes from a Calendar with only its year changed.
				int max = cal.getActualMaximum(Calendar.DAY_OF_YEAR);
				if (x == earlyYear) {
					daysBetween += max - early.get(Calendar.DAY_OF_YEAR);
				} else {
					daysBetween += max;
				}
			}
			daysBetween += late.get(Calendar.DAY_OF_YEAR);
		}
		return daysBetween;
	}

	public static Calendar cal(Date d) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(d);
		return calendar;
	}
}
