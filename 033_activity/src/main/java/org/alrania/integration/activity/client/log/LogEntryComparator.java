/*
 * Orderings for lists of OperationLogEntry, kept as enum constants so each ordering is a shared
 * singleton.
 */
package org.alrania.integration.activity.client.log;

import com.google.common.primitives.Longs;

import java.util.Comparator;

public enum LogEntryComparator implements Comparator<OperationLogEntry> {

	/**
	 * LATEST LOG STATUS CHANGES FIRST.
	 */
	LATEST_CHANGE_FIRST {
		@Override
		public int compare(OperationLogEntry logEntry1, OperationLogEntry logEntry2) {
			// Negating the Date comparison reverses natural order, so newer status times sort
			// first.
			return -logEntry1.getStatusTime().compareTo(logEntry2.getStatusTime());
		}
	},

	/**
	 * BY OPERATION (JITTER RUN) INSTANCE ID.
	 */
	INSTANCE_ID {
		@Override
		public int compare(OperationLogEntry logEntry1, OperationLogEntry logEntry2) {
			// Ascending order by instance id.
			return Longs.compare(logEntry1.getOpInstanceId(), logEntry2.getOpInstanceId());
		}
	}
}
