/*
 * Maps each log status to a display name and the numeric id the server uses. PENDING and RUNNING
 * count as still queued and every other status as completed, while three success variants count as
 * success.
 */
package org.alrania.integration.activity.client.log;

import java.util.EnumSet;

/**
 * Joins the different ways of representing the Alrania Operation Log Entry Status.
 */
public enum LogStatus {

	/**
	 * Declaration order differs from server ids, so ordinal and compareTo do not follow server
	 * numbering; convert with getServerId and fromServerId.
	 */
	SUCCESS("Success", 3),
	SUCCESS_WITH_INFO("Success With Info", 4),
	SUCCESS_WITH_WARNING("Success With Warning", 5),
	ERROR("Error", 6),
	CANCELED("Canceled", 1),
	PENDING("Pending", 0),
	RUNNING("Running", 2);

	private final String displayName;
	private final int serverId;

	private LogStatus(String displayName, int serverId) {
		this.displayName = displayName;
		this.serverId = serverId;
	}

	@Override
	public String toString() {
		return displayName;
	}

	public int getServerId() {
		return serverId;
	}

	public static LogStatus fromServerId(int id) {
		// Scans all constants linearly; e.g. 2 gives RUNNING, while 7 matches none and throws
		// IllegalArgumentException.
		for (LogStatus status : values()) {
			if (status.serverId == id) {
				return status;
			}
		}
		throw new IllegalArgumentException("Unknown LogStatus server ID: " + id);
	}

	public static EnumSet<LogStatus> completed() {
		// Returns a new set on each call, holding the five statuses for which isDone is true.
		return EnumSet.complementOf(stillInQueue());
	}

	public static EnumSet<LogStatus> stillInQueue() {
		return EnumSet.of(PENDING, RUNNING);
	}

	public boolean isDone() {
		return this != PENDING && this != RUNNING;
	}

	public boolean isSuccess() {
		return this == SUCCESS || this == SUCCESS_WITH_INFO || this == SUCCESS_WITH_WARNING;
	}
}
