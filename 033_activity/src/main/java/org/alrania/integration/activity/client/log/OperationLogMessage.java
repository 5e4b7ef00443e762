/*
 * One named detail line of a log entry; a null name or message becomes an empty string, so
 * searches and renderers need no null checks. toString labels the name as "field".
 */
package org.alrania.integration.activity.client.log;

import com.google.common.base.Objects;
import com.google.common.base.Strings;

public final class OperationLogMessage {

	private final String name;
	private final String message;

	public OperationLogMessage(String name, String message) {
		this.name = Strings.nullToEmpty(name);
		this.message = Strings.nullToEmpty(message);
	}

	public String getEntryName() {
		return name;
	}

	public String getMessage() {
		return message;
	}

	@Override
	public String toString() {
		return Objects.toStringHelper(this)
				.add("field", name)
				.add("message", message)
				.toString();
	}
}
