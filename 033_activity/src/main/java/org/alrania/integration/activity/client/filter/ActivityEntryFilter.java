package org.alrania.integration.activity.client.filter;

import org.alrania.integration.activity.client.ActivityEntry;
import org.alrania.integration.activity.client.history.SourceHistoryEntry;
import org.alrania.integration.activity.client.log.OperationLogEntry;

/**
 * Base class for classes which implement filtering of Log or History entries.
 */
public abstract class ActivityEntryFilter {

	/** @return true if the activity entry meets the filter criteria */
	public boolean accepts(ActivityEntry entry) {
		// Double dispatch: the entry calls back the isValid overload that matches its own type.
		return entry.passes(this);
	}

	/**
	 * Rejects by default, so a subclass that does not override an overload rejects every entry of
	 * that type.
	 */
	public boolean isValid(OperationLogEntry logEntry) {
		return false;
	}

	public boolean isValid(SourceHistoryEntry historyEntry) {
		return false;
	}
}
