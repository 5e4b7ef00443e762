/*
 * Turns a log entry into text; the clipboard copier takes any implementation.
 */
package org.alrania.integration.activity.client.log;

public interface OperationLogEntryTextRepresentation {

	String getText(OperationLogEntry logEntry);
}
