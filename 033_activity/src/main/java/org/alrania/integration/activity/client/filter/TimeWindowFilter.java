/*
 * Accepts log and history entries whose own timestamp falls inside a start and end date; each
 * entry kind chooses which of its dates to test in occurredWithinTimeWindow.
 */
package org.alrania.integration.activity.client.filter;

import java.util.Date;

import org.alrania.integration.activity.client.history.SourceHistoryEntry;
import org.alrania.integration.activity.client.log.OperationLogEntry;

public final class TimeWindowFilter extends ActivityEntryFilter {

	private final Long startDate;
	private final Long endDate;

	public TimeWindowFilter(Date startDate, Date endDate) {
		// Keeps the bounds as millisecond values, so later changes to the caller's Date objects
		// cannot move the window; a null date stays null.
		this.startDate = startDate != null ? Long.valueOf(startDate.getTime()) : null;
		this.endDate = endDate != null ? Long.valueOf(endDate.getTime()) : null;
	}

	public Date getStartDate() {
		// Builds a fresh Date on each call, so callers cannot change the stored bound.
		return startDate != null ? new Date(startDate.longValue()) : null;
	}

	public Date getEndDate() {
		return endDate != null ? new Date(endDate.longValue()) : null;
	}

	@Override
	public boolean isValid(OperationLogEntry logEntry) {
		return logEntry.occurredWithinTimeWindow(getStartDate(), getEndDate());
	}

	@Override
	public boolean isValid(SourceHistoryEntry historyEntry) {
		return historyEntry.occurredWithinTimeWindow(getStartDate(), getEndDate());
	}
}
