/*
 * Accepts entries whose size compares true against a fixed byte value under a ComparisonOperator;
 * log entries are measured by total transfer bytes, history entries by file size, and both go
 * through check.
 */
package org.alrania.integration.activity.client.filter;

import org.alrania.integration.activity.client.history.SourceHistoryEntry;
import org.alrania.integration.activity.client.log.OperationLogEntry;
import org.alrania.util.arithmetic.ComparisonOperator;

public final class TransferSizeFilter extends ActivityEntryFilter {

	private final ComparisonOperator operator;
	private final long valueInBytes;

	/**
	 * With a null operator, check returns true for every size, so this instance lets all entries
	 * through.
	 */
	public static TransferSizeFilter transparent() {
		return new TransferSizeFilter(null, 0);
	}

	public TransferSizeFilter(ComparisonOperator operator, long valueInBytes) {
		this.operator = operator;
		this.valueInBytes = valueInBytes;
	}

	public ComparisonOperator getOperator() {
		return operator;
	}

	public long getValueInBytes() {
		return valueInBytes;
	}

	@Override
	public boolean isValid(OperationLogEntry logEntry) {
		return check(logEntry.getTotalTransferSizeInBytes());
	}

	@Override
	public boolean isValid(SourceHistoryEntry historyEntry) {
		// The int file size is widened to long here.
		return check(historyEntry.getFileSizeInBytes());
	}

	private boolean check(long sizeInBytes) {
		boolean result = true;
		ComparisonOperator operator = getOperator();
		// Without an operator the result stays true and the value is never read.
		if (operator != null) {
			long valueInBytes = getValueInBytes();
			if (sizeInBytes >= 0) { // Negative sizes always pass
				// The entry's size is the left operand and the configured value the right one.
				result = operator.isTrue(sizeInBytes, valueInBytes);
			}
		}
		return result;
	}
}
