/*
 * Holds one operation log entry: a fixed core of instance id, status, start and status times,
 * short message and details, plus volatile extras set after construction (parent instance, message
 * id, sender text, time received, stats). Start and status times are copied in and out, so callers
 * cannot change the stored values. Filters reach it by double dispatch through passes. The status
 * time serves time-window checks, and stats feed the total transfer size.
 */
package org.alrania.integration.activity.client.log;

import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;

import java.util.Date;
import java.util.List;

import org.apache.commons.lang.SystemUtils;
import org.alrania.integration.activity.client.AbstractActivityEntry;
import org.alrania.integration.activity.client.TimeWindow;
import org.alrania.integration.activity.client.filter.ActivityEntryFilter;
import org.alrania.integration.data.entity.id.OperationId;
import org.alrania.system.ArgCheck;
import org.alrania.util.time.Duration;

public final class OperationLogEntry extends AbstractActivityEntry {

	private final long opInstanceId;
	private final LogStatus status;
	/**
	 * Volatile, so a value set by one thread is seen by readers on others; unlike startTime and
	 * statusTime, this Date is stored and returned as given.
	 */
	private volatile Date timeReceived;
	private final Date startTime;
	private final Date statusTime;
	private final String shortMessage;
	private final ImmutableList<OperationLogMessage> details;
	private volatile Long parentOpInstanceId;
	private volatile Long messageId;
	private volatile String from;
	/**
	 * Starts as NONE, so the total transfer size is 0 until setStats is called.
	 */
	private volatile OperationStats stats = OperationStats.NONE;

	public OperationLogEntry(OperationId operationId,
	                         String operationName,
	                         long opInstanceId,
	                         LogStatus status,
	                         Date startTime,
	                         Date statusTime,
	                         String shortMessage,
	                         List<OperationLogMessage> details) {
		// The instance id also becomes the base class's first argument.
		super(opInstanceId, operationId, operationName);
		this.opInstanceId = ArgCheck.checkPositive(opInstanceId);
		this.status = status;
		this.startTime = copy(startTime);
		this.statusTime = copy(statusTime);
		// A null short message becomes an empty string, so MessageFilter and the text builders can
		// call string methods on it.
		this.shortMessage = Strings.nullToEmpty(shortMessage);
		// Takes a snapshot, so later changes to the caller's list do not show; Guava throws
		// NullPointerException for a null list or null elements.
		this.details = ImmutableList.copyOf(details);
	}

	private static Date copy(Date date) {
		return date == null ? null : new Date(date.getTime());
	}

	public long getOpInstanceId() {
		return opInstanceId;
	}

	public LogStatus getLogStatus() {
		return status;
	}

	public Date getStartTime() {
		return copy(startTime);
	}

	public Date getTimeCompleted() {
		// Only completed statuses report a completion time; PENDING and RUNNING give null.
		return status.isDone() ? copy(statusTime) : null;
	}

	public Duration getDuration() {
		// A duration needs both a start time and a completed status; e.g. a RUNNING entry gives
		// null even with a start time.
		if (startTime == null || !status.isDone())
			return null;

		return new Duration(startTime, statusTime);
	}

	public Date getStatusTime() {
		return copy(statusTime);
	}

	public String getShortMessage() {
		return shortMessage;
	}

	public boolean hasDetails() {
		return !details.isEmpty();
	}

	public Iterable<OperationLogMessage> getDetails() {
		return details;
	}

	@Override
	public boolean occurredWithinTimeWindow(Date startDate, Date endDate) {
		// The window is tested against the last status change time, not the start time.
		return new TimeWindow(startDate, endDate).isInside(statusTime);
	}

	@Override
	public boolean passes(ActivityEntryFilter filter) {
		// Binds to the filter's OperationLogEntry overload, completing the double dispatch begun
		// by ActivityEntryFilter.accepts.
		return filter.isValid(this);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("Status: ");
		if (status == null) {
			sb.append("Undefined");
		} else {
			sb.append(status.toString());
		}
		sb.append("  Start time: ");
		sb.append(startTime);
		sb.append("  Status time: ");
		sb.append(statusTime);
		sb.append("  Short message: ");
		sb.append(shortMessage);

		// Each detail goes on its own line after the platform line separator.
		for (OperationLogMessage detail : details) {
			sb.append(SystemUtils.LINE_SEPARATOR);
			sb.append(detail.toString());
		}

		return sb.toString();
	}

	public Long getParentOpInstanceId() {
		return parentOpInstanceId;
	}

	public void setParentOpInstanceId(Long parentOpInstanceId) {
		this.parentOpInstanceId = parentOpInstanceId;
	}


	public OperationStats getStats() {
		return stats;
	}

	public void setStats(OperationStats stats) {
		this.stats = stats;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public Date getTimeReceived() {
		return timeReceived;
	}

	public void setTimeReceived(Date timeReceived) {
		this.timeReceived = timeReceived;
	}

	public Long getMessageId() {
		return messageId;
	}

	public void setMessageId(Long messageId) {
		this.messageId = messageId;
	}

	public long getTotalTransferSizeInBytes() {
		// Adds the current stats' source and target bytes; e.g. 1200 and 800 give 2000, and NONE
		// gives 0. TransferSizeFilter compares this sum.
		return stats.sourceTransferBytes + stats.targetTransferBytes;
	}
}
