/*
 * Shows source history entries in a table, one entry per row, and turns each entry into cell
 * values through getColumnDataFromObject. A constructor flag decides whether a leading Boolean
 * checkbox column exists, and the same flag is read again when cell values are built and cells are
 * edited. Editing that checkbox finds the row's entry and passes it with the new checked state to
 * every registered DeleteSelectionListener. selectAll and unselectAll write to the checkbox column
 * row by row through setValueAt.
 */
package org.alrania.integration.activity.ui.history;

import com.google.common.collect.Lists;

import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.alrania.collections.KongaListUtils;
import org.alrania.integration.activity.client.history.SourceHistoryEntry;
import org.alrania.integration.activity.ui.DeleteSelectionListener;
import org.alrania.integration.activity.ui.util.DeletableTableModel;
import org.alrania.ui.widget.table.AbstractKongaTableModel;
import org.alrania.ui.widget.table.TableColumnMetaData;

final class SourceHistoryTableModel extends AbstractKongaTableModel
                                    implements DeletableTableModel
{
	public static final TableColumnMetaData CHECK_SELECTED = new TableColumnMetaData(" ", Boolean.class, true, 40, false);
	public static final TableColumnMetaData OPERATION = new TableColumnMetaData(PackageResources.SourceTable.Columns.OPERATION, String.class, false, 250);
	public static final TableColumnMetaData SOURCE_FILES = new TableColumnMetaData(PackageResources.SourceTable.Columns.SOURCE_FILES, String.class, false, 300);
	public static final TableColumnMetaData FILE_SIZE = new TableColumnMetaData(PackageResources.SourceTable.Columns.FILE_SIZE, Integer.class, false, 60);
	public static final TableColumnMetaData TIMESTAMP = new TableColumnMetaData(PackageResources.SourceTable.Columns.TIME_STAMP, Date.class, false, 90);

	private final boolean deleteSupported;
	private final List<DeleteSelectionListener> deleteSelectionListeners;

	private SourceHistoryTableModel(boolean deleteSupported)
	{
		// columnsToInclude is static and takes the flag as a parameter because it runs inside the
		// super call, before any field is assigned.
		super(columnsToInclude(deleteSupported));
		this.deleteSupported = deleteSupported;
		// A copy-on-write list lets a listener add or remove listeners during a notification
		// without disturbing the loop in progress.
		deleteSelectionListeners = new CopyOnWriteArrayList<DeleteSelectionListener>();
	}

	/**
	 * The checkbox comes first when deletion is supported, then the four data columns, so true
	 * gives five columns and false gives four.
	 */
	private static TableColumnMetaData[] columnsToInclude(boolean deleteSupported)
	{
		final List<TableColumnMetaData> columns = Lists.newArrayList();
		if (deleteSupported)
		{
			columns.add(CHECK_SELECTED);
		}
		KongaListUtils.add(columns, OPERATION, SOURCE_FILES, FILE_SIZE, TIMESTAMP);

		TableColumnMetaData[] includedColumns = new TableColumnMetaData[columns.size()];
		return columns.toArray(includedColumns);
	}

	public static SourceHistoryTableModel emptyModel(boolean deleteSupported)
	{
		return new SourceHistoryTableModel(deleteSupported);
	}

	public void addEntries(List<SourceHistoryEntry> entries)
	{
		for (SourceHistoryEntry entry : entries)
		{
			addRow(entry);
		}
	}

	/**
	 * Values must follow the column order from columnsToInclude. New rows always start unchecked,
	 * and the trailing null is reached only if throwIllegalRowObject returns.
	 */
	@Override
	protected Object[] getColumnDataFromObject(Object rowObject)
	{
		if (rowObject instanceof SourceHistoryEntry)
		{
			SourceHistoryEntry entry = (SourceHistoryEntry) rowObject;
			List<Object> values = Lists.newArrayList();
			if (deleteSupported)
			{
				values.add(Boolean.FALSE);
			}

			KongaListUtils.add(values, entry.getOperationName(), entry.getSourceFiles(), entry.getFileSizeInBytes(),
					entry.getFileTimestamp());

			return values.toArray();
		}
		throwIllegalRowObject(rowObject, SourceHistoryEntry.class);
		return null;
	}

	@Override
	public boolean isCellEditable(int row, int column)
	{
		// Only the checkbox column gets the extra check, and a row without an entry cannot be
		// ticked.
		if (!deleteSupported || column != indexOfColumn(CHECK_SELECTED))
		{
			return super.isCellEditable(row, column);
		}

		SourceHistoryEntry entry = getHistoryEntry(row);
		if (entry == null)
		{
			return false;
		}

		return super.isCellEditable(row, column);
	}

	@Override
	protected boolean updateObjectWithColumnData(Object rowObject, int row, int column, Object newValue)
	{
		// This relies on the checkbox being column 0. Without delete support, column 0 holds the
		// String operation name, so the Boolean test rejects it.
		if (column == 0 && newValue instanceof Boolean)
		{
			onSelectionChanged(row, (Boolean) newValue);
			return true;
		}
		return false;
	}

	private void onSelectionChanged(int row, boolean isSelected)
	{
		if (isSelected)
		{
			onRowSelected(row);
		}
		else
		{
			onRowUnselected(row);
		}
	}

	private void onRowSelected(int row)
	{
		notifyDeleteSelectionListeners(row, true);
	}

	/**
	 * A row without an entry notifies no one.
	 */
	private void notifyDeleteSelectionListeners(int row, boolean isSelected)
	{
		SourceHistoryEntry entry = getHistoryEntry(row);
		if (entry != null)
		{
			for (DeleteSelectionListener listener : deleteSelectionListeners)
			{
				listener.selectionChanged(entry, isSelected);
			}
		}
	}

	private void onRowUnselected(int row)
	{
		notifyDeleteSelectionListeners(row, false);
	}

	/**
	 * A null row object comes back as null, and any other non-entry object fails the cast.
	 */
	public SourceHistoryEntry getHistoryEntry(int row)
	{
		Object object = getRowObjectAt(row);
		return (SourceHistoryEntry) object;
	}

	/**
	 * Returns true at the first row that has an entry, and false for an empty table.
	 */
	public boolean hasDeletableEntries()
	{
		int entries = getRowCount();
		for (int row = 0; row < entries; row++)
		{
			SourceHistoryEntry entry = getHistoryEntry(row);
			if (entry != null)
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Each row is set to TRUE in turn through setValueAt, so any per-cell handling runs once for
	 * each row.
	 */
	public void selectAll()
	{
		int column = indexOfColumn(CHECK_SELECTED);
		int rows = getRowCount();
		for (int row = 0; row < rows; row++)
		{
			setValueAt(Boolean.TRUE, row, column);
		}
	}

	public void unselectAll()
	{
		int column = indexOfColumn(CHECK_SELECTED);
		int rows = getRowCount();
		for (int row = 0; row < rows; row++)
		{
			setValueAt(Boolean.FALSE, row, column);
		}
	}

	public void addDeleteSelectionListener(DeleteSelectionListener listener)
	{
		deleteSelectionListeners.add(listener);
	}

	public void removeDeleteSelectionListener(DeleteSelectionListener listener)
	{
		deleteSelectionListeners.remove(listener);
	}
}
