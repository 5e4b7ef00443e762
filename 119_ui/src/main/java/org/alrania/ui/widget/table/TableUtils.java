/*
 * Static table helpers. One wraps a table in a scroll pane that keeps the table's preferred width.
 * One sizes the viewport to a given number of rows. One turns an array of row indexes into an
 * ordered selection of row objects.
 */
package org.alrania.ui.widget.table;

import com.google.common.collect.Lists;

import java.awt.Dimension;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.alrania.system.ArgCheck;
import org.alrania.ui.selection.OrderedSelection;
import org.alrania.ui.selection.SelectionFactory;

public final class TableUtils {
	
	public static JScrollPane wrapInScrollPreserveWidth(final JTable table) {
		return new JScrollPane(table) {
			@Override
			public Dimension getPreferredSize() {
				// Width comes from the table alone, so the pane never asks for less than the
				// table's width; height stays the scroll pane's own.
				return new Dimension(table.getPreferredSize().width, super.getPreferredSize().height);
			}
			@Override
			public Dimension getMinimumSize() {
				// Making the minimum equal to the preferred size stops layout managers from
				// shrinking the pane narrower than the table.
				return getPreferredSize();
			}
		};
	}
	
	public static void setVisibleRowCount(final JTable table, int visibleRows) {
		ArgCheck.checkPositive(visibleRows, "visibleRows");
		Dimension dim = table.getPreferredScrollableViewportSize();
		// With a row height of 16 and 10 visible rows, the height becomes 160 pixels; the width is
		// left as it was.
		dim.height = table.getRowHeight() * visibleRows;
		table.setPreferredScrollableViewportSize(dim);
	}
	
	public static OrderedSelection toSelection(AbstractKongaTableModel model, int[] rows) {
		List<Object> lst = Lists.newArrayList();
		for (int row : rows) {
			// Indexes are passed straight to the model, so callers must convert sorted or filtered
			// view indexes to model indexes first.
			lst.add(model.getRowObjectAt(row));
		}
		// An empty array returns the shared EMPTY selection.
		return lst.isEmpty() ? OrderedSelection.EMPTY : SelectionFactory.newOrderedSelection(lst);
	}
	
	private TableUtils() { }
}
