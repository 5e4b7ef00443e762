/*
 * Helper that checks a timestamp against a detailed filter's optional start and end dates.
 */
package org.alrania.integration.data.test;

import java.util.Date;

public final class TestResultUtils {

	
	public static boolean isValidDate(final Date timestamp, final DetailedTestResultFilter filter) {
		final Date startDate = filter.startDate();
		final Date endDate = filter.endDate();
		
		if(startDate == null && endDate == null) {
			return true;
		}
		
		// Both bounds are inclusive: a timestamp equal to the start or end date passes, since only
		// a strictly later start or a strictly earlier end rejects it.
		if(startDate != null && startDate.after(timestamp)) {
			return false;
		}
		if(endDate != null && endDate.before(timestamp)) {
			return false;
		}
		
		return true;
	}
	
	
	private TestResultUtils() {
		
	}
	
}
