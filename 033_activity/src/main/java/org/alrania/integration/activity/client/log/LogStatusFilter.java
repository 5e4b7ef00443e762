/*
 * Accepts log entries whose status is in a set of accepted statuses; history entries fall through
 * to the base class, which rejects them.
 */
package org.alrania.integration.activity.client.log;

import java.util.EnumSet;

import org.alrania.integration.activity.client.filter.ActivityEntryFilter;

public final class LogStatusFilter extends ActivityEntryFilter {

	private final EnumSet<LogStatus> acceptedStatuses;

	public static LogStatusFilter completed() {
		return new LogStatusFilter(LogStatus.completed());
	}

	public LogStatusFilter(EnumSet<LogStatus> statuses) {
		// Copies the set so later caller changes do not affect the filter; null means any status,
		// and an empty set accepts nothing.
		this.acceptedStatuses = statuses == null ? null : EnumSet.copyOf(statuses);
	}

	public EnumSet<LogStatus> getLogStatus() {
		// Returns a copy; when no set was given it reports every status.
		return acceptedStatuses == null ? EnumSet.allOf(LogStatus.class) : EnumSet.copyOf(acceptedStatuses);
	}

	@Override
	public boolean isValid(OperationLogEntry logEntry) {
		return acceptedStatuses == null || acceptedStatuses.contains(logEntry.getLogStatus());
	}
}
