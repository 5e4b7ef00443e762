/*
 * Collects the fields of one source history entry through setters, in any order, and builds the
 * SourceHistoryEntry on demand. Fields never set keep Java defaults: zero for the entry id and
 * size, null for the operation id, name, files and timestamp.
 */
package org.alrania.integration.server.implementation.webservice.activity.impl;

import java.util.Date;

import org.alrania.integration.activity.client.history.SourceHistoryEntry;
import org.alrania.integration.data.entity.id.OperationId;

final class SourceHistoryEntryBuilder {

	private long entryId;
	private OperationId operationId;
	private String operationName;
	private String sourceFiles;
	private int fileSizeInBytes;
	private Date timestamp;

	public void setEntryId(final long entryId) {
		this.entryId = entryId;
	}

	public void setOperationId(final OperationId operationId) {
		this.operationId = operationId;
	}

	public void setOperationName(final String operationName) {
		this.operationName = operationName;
	}

	public void setSourceFiles(final String sourceFiles) {
		this.sourceFiles = sourceFiles;
	}

	public void setFileSizeInBytes(final int fileSizeInBytes) {
		this.fileSizeInBytes = fileSizeInBytes;
	}

	public void setTimeStamp(final Date timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * Each call creates a new entry from the current field values, so later setter calls do not
	 * change entries already returned.
	 */
	public SourceHistoryEntry getEntry() {
		return new SourceHistoryEntry(entryId, operationId, operationName, sourceFiles, fileSizeInBytes, timestamp);
	}
}
