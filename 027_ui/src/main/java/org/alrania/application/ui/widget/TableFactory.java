/*
 * Creates KongaTables from a row table model, optionally with a maximum number of visible rows or
 * a sortable view.
 */
package org.alrania.application.ui.widget;

import org.alrania.ui.widget.table.KongaRowTableModel;
import org.alrania.ui.widget.table.KongaTable;

public interface TableFactory {

	KongaTable newTable(KongaRowTableModel model);

	KongaTable newTable(KongaRowTableModel model, int maxVisibleRows);

	KongaTable newSortedTable(KongaRowTableModel model);

	KongaTable newSortedTable(KongaRowTableModel model, int maxVisibleRows);
	
}
