/*
 * Builds a Date by changing one Calendar step by step; each setter returns this so calls can
 * chain, and getDate reads whatever state has built up. The Calendar starts at the construction
 * instant, so any field left unset keeps that moment's value. For example, december(24) alone
 * keeps the current time of day unless midnight or timeOfDay follows.
 */
package org.alrania.util.time;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateBuilder {
	private final Calendar cal;

	public DateBuilder() {
		// Uses the JVM default time zone and locale until timezone is called.
		this.cal = Calendar.getInstance();
	}

	/**
	 * Replaces every field with the current instant, discarding values set earlier.
	 */
	public DateBuilder now() {
		cal.setTimeInMillis(System.currentTimeMillis());
		return this;
	}

	public Date getDate() {
		return cal.getTime();
	}

	public DateBuilder timezone(TimeZone tz) {
		cal.setTimeZone(tz);
		return this;
	}

	public DateBuilder year(int value) {
		cal.set(Calendar.YEAR, value);
		return this;
	}

	/**
	 * Months are zero-based as in Calendar: 0 is January and 11 is December. The named month
	 * methods below rely on this.
	 */
	public DateBuilder month(int month) {
		cal.set(Calendar.MONTH, month);
		return this;
	}

	/**
	 * Calendar is lenient by default, so an out-of-range day rolls over: february(30) lands in
	 * March.
	 */
	public DateBuilder dayOfMonth(int day) {
		cal.set(Calendar.DAY_OF_MONTH, day);
		return this;
	}

	public DateBuilder hourOfDay(int value) {
		cal.set(Calendar.HOUR_OF_DAY, value);
		return this;
	}

	public DateBuilder minute(int value) {
		cal.set(Calendar.MINUTE, value);
		return this;
	}
	
	public DateBuilder second(int value) {
		cal.set(Calendar.SECOND, value);
		return this;
	}

	public DateBuilder millisecond(int value) {
		cal.set(Calendar.MILLISECOND, value);
		return this;
	}

	public DateBuilder timeOfDay(int hourOfDay, int minute) {
		return hourOfDay(hourOfDay).minute(minute);
	}

	public DateBuilder timeOfDay(int hour, int minute, int second) {
		return hourOfDay(hour).minute(minute).second(second);
	}

	public DateBuilder timeOfDay(int hour, int minute, int second, int ms) {
		return hourOfDay(hour).minute(minute).second(second).millisecond(ms);
	}

	public DateBuilder january(int day) {
		return month(0).dayOfMonth(day);
	}

	public DateBuilder february(int day) {
		return month(1).dayOfMonth(day);
	}

	public DateBuilder march(int day) {
		return month(2).dayOfMonth(day);
	}

	public DateBuilder april(int day) {
		return month(3).dayOfMonth(day);
	}

	public DateBuilder may(int day) {
		return month(4).dayOfMonth(day);
	}

	public DateBuilder june(int day) {
		return month(5).dayOfMonth(day);
	}

	public DateBuilder july(int day) {
		return month(6).dayOfMonth(day);
	}

	public DateBuilder august(int day) {
		return month(7).dayOfMonth(day);
	}

	public DateBuilder september(int day) {
		return month(8).dayOfMonth(day);
	}

	public DateBuilder october(int day) {
		return month(9).dayOfMonth(day);
	}

	public DateBuilder november(int day) {
		return month(10).dayOfMonth(day);
	}

	public DateBuilder december(int day) {
		return month(11).dayOfMonth(day);
	}

	public DateBuilder today() {
		Calendar today = Calendar.getInstance();
		// Reads today's date from a fresh Calendar in the default time zone, not in this builder's
		// zone, and leaves the time of day unchanged.
		return year(today.get(Calendar.YEAR)).month(today.get(Calendar.MONTH)).dayOfMonth(today.get(Calendar.DAY_OF_MONTH));
	}
	
	public DateBuilder midnight(){
		return hourOfDay(0).minute(0).second(0).millisecond(0);
	}

	public DateBuilder yesterday() {
		return daysFromToday(-1);
	}

	public DateBuilder tomorrow() {
		return daysFromToday(+1);
	}

	public DateBuilder daysFromToday(int numDays) {
		// Calls today() first, so any date set earlier is replaced while the time of day stays.
		return today().addDays(numDays);
	}

	public DateBuilder addDays(int numDays) {
		// Adding to DAY_OF_YEAR carries into the year: December 31 plus 1 gives January 1 of the
		// next year.
		cal.add(Calendar.DAY_OF_YEAR, numDays);
		return this;
	}

	public DateBuilder addHours(int numHours) {
		// Hours past midnight carry into the date: 23:00 plus 2 gives 01:00 the next day.
		cal.add(Calendar.HOUR_OF_DAY, numHours);
		return this;
	}

	@Override
	public String toString() {
		// Date.toString formats in the JVM default zone, even after timezone set another zone.
		return cal.getTime().toString();
	}
}
