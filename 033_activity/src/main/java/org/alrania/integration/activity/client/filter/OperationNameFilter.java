/*
 * Accepts log and history entries whose operation name contains the filter text, ignoring case;
 * both entry kinds go through the one private check on the name.
 */
package org.alrania.integration.activity.client.filter;

import org.alrania.integration.activity.client.history.SourceHistoryEntry;
import org.alrania.integration.activity.client.log.OperationLogEntry;

public final class OperationNameFilter extends ActivityEntryFilter {

	private final String text;

	public OperationNameFilter(String text) {
		this.text = text;
	}

	public String getFilterText() {
		return text;
	}

	@Override
	public boolean isValid(OperationLogEntry logEntry) {
		return isValid(logEntry.getOperationName());
	}

	@Override
	public boolean isValid(SourceHistoryEntry historyEntry) {
		return isValid(historyEntry.getOperationName());
	}

	private boolean isValid(String operationName) {
		// A null text accepts every entry; otherwise both sides are lowercased, so "load" matches
		// "Daily LOAD job".
		return text == null ||
		       operationName.toLowerCase().contains(text.toLowerCase());
	}
}
