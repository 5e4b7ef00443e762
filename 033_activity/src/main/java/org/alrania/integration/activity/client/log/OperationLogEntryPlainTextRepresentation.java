/*
 * Renders a log entry as plain lines of text: a header with operation name and ID, the start time
 * as the reported time, the status display name and the short message. After a blank line, each
 * detail follows as name, message and another blank line. A fresh Builder per call owns the
 * writer, so the outer class keeps no state between calls.
 */
package org.alrania.integration.activity.client.log;

import com.google.common.base.Preconditions;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class OperationLogEntryPlainTextRepresentation implements OperationLogEntryTextRepresentation {

	@Override
	public String getText(OperationLogEntry logEntry) {
		Preconditions.checkNotNull(logEntry, "logEntry");

		return new Builder(logEntry).build();
	}

	private static final class Builder {

		private final OperationLogEntry logEntry;
		private final PrintWriter writer;
		private final StringWriter stringBuffer;

		public Builder(OperationLogEntry logEntry) {
			this.logEntry = logEntry;
			this.stringBuffer = new StringWriter();
			// The PrintWriter writes into the StringWriter, and println ends lines with the
			// platform line separator.
			this.writer = new PrintWriter(stringBuffer);
		}

		public String build() {
			printHeader();
			printTimeReported();
			printStatus();
			printShortMessage();
			printDetails();
			// Closing flushes the writer before the buffer is read; a Builder is used once.
			writer.close();

			return stringBuffer.getBuffer().toString();
		}

		private void printHeader() {
			writer.print("Operation Log Entry: ");
			writer.print(logEntry.getOperationName());
			writer.println(" [GUID = " + logEntry.getID() + "]");
		}

		private void printTimeReported() {
			writer.print("Time Reported: ");
			// "Time Reported" shows the start time, and a null start time prints as "null".
			writer.println(logEntry.getStartTime());
		}

		private void printStatus() {
			writer.print("Status: ");
			writer.println(logEntry.getLogStatus());
		}

		private void printShortMessage() {
			writer.print("Short Message: ");
			writer.println(logEntry.getShortMessage());
		}

		private void printDetails() {
			writer.println();

			for (OperationLogMessage detail : logEntry.getDetails()) {
				printDetail(detail);
			}
		}

		private void printDetail(OperationLogMessage detail) {
			writer.println(detail.getEntryName());
			writer.println(detail.getMessage());
			writer.println();
		}
	}
}
