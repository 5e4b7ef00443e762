/*
 * Accepts log entries whose short message, or any detail's name or message, contains the filter
 * text, ignoring case; history entries are rejected by the base class.
 */
package org.alrania.integration.activity.client.log;

import com.google.common.base.Strings;

import org.alrania.integration.activity.client.filter.ActivityEntryFilter;

/**
 * Filter to specify what are the phrases to search in the Operation Log Entry messages.
 */
public final class MessageFilter extends ActivityEntryFilter {

	private final String filterText;
	private final String lowerCaseFilterText;

	public MessageFilter(String text) {
		// Null becomes an empty string, and the lowercase form is computed once here rather than
		// once per entry.
		this.filterText = Strings.nullToEmpty(text);
		this.lowerCaseFilterText = filterText.toLowerCase();
	}

	public String getFilterText() {
		return filterText;
	}

	@Override
	public boolean isValid(OperationLogEntry logEntry) {
		// An empty text accepts every entry without reading its messages.
		if (lowerCaseFilterText.isEmpty()) {
			return true;
		} else {
			// Details are scanned only when the short message does not match.
			return searchShortMessage(logEntry) || searchDetails(logEntry);
		}
	}

	private boolean searchShortMessage(OperationLogEntry logEntry) {
		return logEntry.getShortMessage().toLowerCase().contains(lowerCaseFilterText);
	}

	private boolean searchDetails(OperationLogEntry logEntry) {
		// Stops at the first detail whose name or message matches; e.g. "timeout" matches a detail
		// message "Connection Timeout".
		for (OperationLogMessage detail : logEntry.getDetails()) {
			if (detail.getEntryName().toLowerCase().contains(lowerCaseFilterText)) {
				return true;
			} else if (detail.getMessage().toLowerCase().contains(lowerCaseFilterText)) {
				return true;
			}
		}
		return false;
	}
}
