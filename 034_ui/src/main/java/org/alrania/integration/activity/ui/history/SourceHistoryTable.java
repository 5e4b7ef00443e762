package org.alrania.integration.activity.ui.history;

import java.util.Date;

import javax.swing.ListSelectionModel;
import javax.swing.SortOrder;

import org.alrania.application.ui.look.TableStyles;
import org.alrania.application.ui.widget.ComponentCustomizer;
import org.alrania.integration.activity.ui.ActivityViewUtils;
import org.alrania.ui.style.TableStyle;
import org.alrania.ui.widget.table.KongaTable;
import org.alrania.ui.widget.table.TableGridMode;
import org.alrania.ui.widget.table.renderer.FileSizeRenderer;
import org.alrania.util.StorageSizeUnit;

/**
 * Swing table for source history rows. Rows can be sorted by column header and start sorted with
 * the newest timestamp first. Column order is fixed, only one row can be selected at a time, and
 * grid lines are drawn both ways. Dates and file sizes get dedicated renderers.
 */
final class SourceHistoryTable extends KongaTable {

	/**
	 * Starts with an empty table model, which the displayer replaces after each sync.
	 */
	public SourceHistoryTable(boolean supportsDelete) {
		this(SourceHistoryTableModel.emptyModel(supportsDelete));
	}

	public SourceHistoryTable(SourceHistoryTableModel model) {
		super(model);
		// The row sorter is turned on before the initial sort order is set.
		setAutoCreateRowSorter(true);
		setInitialSortOrder();
		getTableHeader().setReorderingAllowed(false);
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		setRenderers();
		setStyle();
	}

	private void setInitialSortOrder() {
		setSortingStatus(SourceHistoryTableModel.TIMESTAMP, SortOrder.DESCENDING);
	}

	private void setStyle() {
		TableStyle style = TableStyles.normal();
		style.setGridMode(TableGridMode.BOTH);
		style.makeOver(this);
	}

	private void setRenderers() {
		ComponentCustomizer.customizeTable(this);
		setDefaultRenderer(Date.class, ActivityViewUtils.getDateCellRenderer());
		// File sizes are shown in kilobytes.
		setCellRendererFor(SourceHistoryTableModel.FILE_SIZE, new FileSizeRenderer(StorageSizeUnit.Kilobytes));
	}
}
