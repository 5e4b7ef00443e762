/*
 * Caps a list at a maximum number of entries; as an ActivityEntryFilter it accepts every log and
 * history entry, so the limit only takes effect through getFilteredList.
 */
package org.alrania.integration.activity.client.filter;

import java.util.List;

import org.alrania.integration.activity.client.history.SourceHistoryEntry;
import org.alrania.integration.activity.client.log.OperationLogEntry;

public final class MaxEntriesToGetFilter extends ActivityEntryFilter {

	private final int maxEntriesToGet;

	public MaxEntriesToGetFilter(int maxEntriesToGet) {
		this.maxEntriesToGet = maxEntriesToGet;
	}

	public int getMaxEntriesToGet() {
		return maxEntriesToGet;
	}

	@Override
	public boolean isValid(OperationLogEntry logEntry) {
		return true;
	}

	@Override
	public boolean isValid(SourceHistoryEntry historyEntry) {
		return true;
	}

	public <T> List<T> getFilteredList(List<T> list) {
		int size = list.size();
		// A negative limit means no cap; otherwise a longer list becomes a subList view of its
		// first entries, e.g. limit 2 on five items keeps indexes 0 and 1.
		return maxEntriesToGet >= 0 && size > maxEntriesToGet ? list.subList(0, maxEntriesToGet) : list;
	}
}
