/*
 * Builds KongaTables with a shared look: no grid lines, header columns that cannot be reordered,
 * rows 4 pixels taller than before, and an optional visible-row count. The sorted variants also
 * turn on an automatic row sorter.
 */
package org.alrania.application.ui.widget;

import javax.swing.table.JTableHeader;

import org.alrania.application.ui.look.LookAndFeelCustomizer;
import org.alrania.ui.widget.table.KongaRowTableModel;
import org.alrania.ui.widget.table.KongaTable;

final class TableFactoryImpl implements TableFactory {

	public KongaTable newTable(KongaRowTableModel model) {
		// -1 means no visible-row count is set.
		return newTable(model, -1);
	}

	public KongaTable newTable(KongaRowTableModel model, int maxVisibleRows) {
		KongaTable table = new KongaTable(model);
		customizeTable(table, maxVisibleRows);
		return table;
	}

	public KongaTable newSortedTable(KongaRowTableModel model) {
		KongaTable table = newTable(model);
		// The sorter is turned on after all customisation, on the finished table.
		table.setAutoCreateRowSorter(true);
		return table;
	}

	public KongaTable newSortedTable(KongaRowTableModel model, int maxVisibleRows) {
		KongaTable table = newTable(model, maxVisibleRows);
		table.setAutoCreateRowSorter(true);
		return table;
	}

	private void customizeTable(KongaTable table, int maxVisibleRows) {
		table.setShowGrid(false);
		LookAndFeelCustomizer.makeOver( table);
		customizeTableHeader( table);
		// Runs after the look-and-feel makeover, so the 4 pixels are added to the height left by
		// it: 16 becomes 20.
		customizeRowHeight( table);
		setVisibleRows( table, maxVisibleRows);
	}

	private void customizeTableHeader(KongaTable table) {
		JTableHeader header = table.getTableHeader();
		header.setReorderingAllowed(false);
	}

	private void customizeRowHeight(KongaTable table) {
		int height = table.getRowHeight();
		height += 4;
		table.setRowHeight(height);
	}

	public void setVisibleRows(KongaTable table, int maxVisibleRows) {
		// Zero or a negative count leaves the table's own visible-row count unchanged.
		if (maxVisibleRows > 0) {
			table.setVisibleRowCount(maxVisibleRows);
		}
	}
}
