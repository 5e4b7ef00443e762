/*
 * Holds localized strings for this package's filter UIs, grouped by filter in nested classes.
 * Labels are read once from ActivityResources.STRINGS when each nested class is initialised.
 * Filter strings are built on each call by MessageFormat from a keyed pattern and its arguments.
 * Time-window dates are first formatted with a shared thread-safe formatter that uses the table
 * date format.
 */
package org.alrania.integration.activity.ui.component.filter;

import java.text.MessageFormat;
import java.util.Date;

import org.alrania.integration.activity.ui.ActivityViewUtils;
import org.alrania.integration.activity.ui.resources.ActivityResources;
import org.alrania.util.text.ThreadSafeDateFormat;

final class PackageResources {

	private PackageResources() {}

	static class FilterDescriptionPanel {
		static final String LABEL = getString("FilterDescriptionPanel.Label");
	}

	static class CompositeFilter {
		static final String LABEL = getString("CompositeFilter.Label");
	}

	static class NameFilter {
		static final String LABEL = getString("OperationNameFilter.Label");

		static String getFilterString(String name) {
			return getFormattedMessage("OperationNameFilter.String", name);
		}
	}

	static class MaxEntriesFilter {
		static final String LABEL = getString("MaxEntriesFilter.Label");

		static String getFilterString(int numEntries) {
			return getFormattedMessage("MaxEntriesFilter.String", numEntries);
		}
	}

	static class TimeWindowFilter {

		/**
		 * One static instance serves all callers, so the formatter must be safe to share across
		 * threads.
		 */
		private static final ThreadSafeDateFormat FMT = new ThreadSafeDateFormat(ActivityViewUtils.getTableDateFormat());

		static final String getBefore(Date endTime) {
			return getFormattedMessage("TimeWindowFilter.Before", FMT.format(endTime));
		}

		static final String getAfter(Date startTime) {
			return getFormattedMessage("TimeWindowFilter.After", FMT.format(startTime));
		}

		static final String getBetween(Date startTime, Date endTime) {
			return getFormattedMessage("TimeWindowFilter.Between", FMT.format(startTime), FMT.format(endTime));
		}
	}

	static class TransferSizeFilter {

		static String getFilterString(String direction, String combine, int size, String unit) {
			return getFormattedMessage("TransferSizeFilter.String",
				direction, combine, size, unit);
		}
	}

	private static final String getString(String key) {
		return ActivityResources.STRINGS.getString(key);
	}

	/**
	 * MessageFormat formats numeric arguments by locale, so a size of 1234 can appear as "1,234"
	 * in an English locale.
	 */
	private static final String getFormattedMessage(String key, Object... arguments) {
		return MessageFormat.format(getString(key), arguments);
	}
}
