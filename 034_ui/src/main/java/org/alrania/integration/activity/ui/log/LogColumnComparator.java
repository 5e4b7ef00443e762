/*
 * Orders log entries by one column's value, ascending or descending, with null values always
 * placed last. The constructor rejects columns whose values are not Comparable, and that check is
 * what allows compare to cast the first value.
 */
package org.alrania.integration.activity.ui.log;

import com.google.common.base.Preconditions;

import java.util.Comparator;

import org.alrania.integration.activity.client.log.OperationLogEntry;

public final class LogColumnComparator implements Comparator<OperationLogEntry>
{
	private final OperationLogTableColumn column;
	private final boolean natural;

	public static LogColumnComparator ascending(OperationLogTableColumn column)
	{
		return new LogColumnComparator(column, true);
	}

	public static LogColumnComparator descending(OperationLogTableColumn column)
	{
		return new LogColumnComparator(column, false);
	}

	private LogColumnComparator(OperationLogTableColumn column, boolean natural)
	{
		// The check fails fast with the column's data class in the message, rather than with a
		// ClassCastException during sorting.
		Preconditions.checkArgument(column.isNaturallyComparable(),
				"column's values must be Comparable (was " + column.getDataClass().getName() + ")");
		this.column = column;
		this.natural = natural;
	}

	public int compare(OperationLogEntry entry1, OperationLogEntry entry2)
	{
		// safe cast because of the precondition in the constructor
		@SuppressWarnings("unchecked")
		Comparable<Object> value1 = (Comparable<Object>) column.createColumnValue(entry1);
		Object value2 = column.createColumnValue(entry2);

		// Nulls are handled before the sign is flipped, so they sort last in both directions. For
		// example, comparing null with 5 gives 1 in both ascending and descending order.
		if (value1 == null)
		{
			return value2 == null ? 0 : 1;
		}
		else if (value2 == null)
		{
			return -1;
		}

		int result = value1.compareTo(value2);
		// Descending order is the negated natural result.
		return natural ? result : -result;
	}
}
