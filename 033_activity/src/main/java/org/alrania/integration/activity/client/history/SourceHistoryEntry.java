/*
 * Holds one source-file history record, meaning the files, their size and timestamp, on top of the
 * run and operation identity kept by AbstractActivityEntry. Filters reach it by double dispatch:
 * passes calls back the filter's SourceHistoryEntry overload.
 */
package org.alrania.integration.activity.client.history;

import java.util.Date;

import org.alrania.integration.activity.client.AbstractActivityEntry;
import org.alrania.integration.activity.client.TimeWindow;
import org.alrania.integration.activity.client.filter.ActivityEntryFilter;
import org.alrania.integration.data.entity.id.OperationId;

public final class SourceHistoryEntry extends AbstractActivityEntry {

	private final String sourceFiles;
	private final int fileSizeInBytes;
	private final Date fileTimestamp;

	public SourceHistoryEntry(long jitterRunId, OperationId operationId, String operationName,
	                          String sourceFiles, int fileSizeInBytes, Date fileTimestamp) {
		// The run id is handed to the base class as its first argument.
		super(jitterRunId, operationId, operationName);
		this.sourceFiles = sourceFiles;
		this.fileSizeInBytes = fileSizeInBytes;
		this.fileTimestamp = fileTimestamp;
	}

	public String getSourceFiles() {
		return sourceFiles;
	}

	public int getFileSizeInBytes() {
		return fileSizeInBytes;
	}

	public Date getFileTimestamp() {
		return fileTimestamp;
	}

	@Override
	public boolean occurredWithinTimeWindow(Date startDate, Date endDate) {
		// The window is tested against the file timestamp, not any run time.
		return new TimeWindow(startDate, endDate).isInside(fileTimestamp);
	}

	@Override
	public boolean passes(ActivityEntryFilter filter) {
		// Since this is typed SourceHistoryEntry, the call binds to isValid(SourceHistoryEntry); a
		// filter that does not override it gets the base result false.
		return filter.isValid(this);
	}
}
