/*
 * Copies a log entry's text to the system clipboard, in the format chosen by the
 * OperationLogEntryTextRepresentation given at construction. The representer and each entry are
 * checked up front, and a null fails with NullPointerException naming the argument.
 */
package org.alrania.integration.activity.client.log;

import com.google.common.base.Preconditions;

import org.alrania.util.clipboard.ClipboardUtils;

public final class OperationLogEntryToClipBoard {

	private final OperationLogEntryTextRepresentation textRepresenter;

	public OperationLogEntryToClipBoard(OperationLogEntryTextRepresentation textRepresenter) {
		Preconditions.checkNotNull(textRepresenter, "textRepresenter");

		this.textRepresenter = textRepresenter;
	}

	public void copy(OperationLogEntry logEntry) {
		Preconditions.checkNotNull(logEntry, "logEntry");

		ClipboardUtils.copyToSystemClipboard(textRepresenter.getText(logEntry));
	}
}
