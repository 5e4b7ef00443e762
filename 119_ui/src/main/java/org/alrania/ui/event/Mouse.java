package org.alrania.ui.event;

import com.google.common.base.Predicate;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTree;

import org.alrania.ui.widget.table.KongaTable;
import org.alrania.ui.widget.table.TableColumnMetaData;

/**
 * Utility methods for generating location predicates from mouse events. The
 * typical use case is for checking whether a mouse event occurred over a
 * particular row or column in a {@code JTree}, {@code JList}, {@code JTable} or
 * {@code KongaTable}.
 *
 * @see	org.alrania.ui.event.EventUtils
 */
public final class Mouse {

	//==================
	//  JTree methods
	//==================

	/**
	 * Returns a predicate for testing whether a mouse event occurred over at
	 * row in the specified tree.
	 *
	 * @param	tree	the tree
	 * @return	the predicate
	 */
	public static Predicate<MouseEvent> onTreeRow(JTree tree) {
		// The tree is not null-checked; a null tree only fails when the predicate is applied.
		return new OnTreeRow(tree);
	}

	/**
	 * Implementation of the {@code #onTreeRow} method.
	 */
	private static class OnTreeRow implements Predicate<MouseEvent> {

		private final JTree tree;

		public OnTreeRow(JTree tree) {
			this.tree = tree;
		}

		public boolean apply(MouseEvent event) {
			// getRowForLocation returns -1 unless the point lies within a displayed row's bounds,
			// so a click in blank space beside a short node does not count.
			return tree.getRowForLocation(event.getX(), event.getY()) >= 0;
		}

		@Override
		public String toString() {
			return "On a JTree row";
		}
	}

	//=================
	//  JList methods
	//=================

	/**
	 * Returns a predicate for testing whether a mouse event occurred over at
	 * row in the specified list.
	 *
	 * @param	list	the list
	 * @return	the predicate
	 */
	public static Predicate<MouseEvent> onListRow(JList list) {
		return new OnListRow(list);
	}

	/**
	 * Implementation of the {@code #onListRow} method.
	 */
	private static class OnListRow implements Predicate<MouseEvent> {

		private final JList list;

		public OnListRow(JList list) {
			this.list = list;
		}

		public boolean apply(MouseEvent event) {
			Point p = event.getPoint();
			// locationToIndex returns the nearest cell, for example the last row for a click below
			// it, or -1 for an empty list. The bounds check confirms the point is really inside
			// that cell.
			int index = list.locationToIndex(p);
			if (index < 0) {
				return false;
			}
			return list.getCellBounds(index, index).contains(p);
		}

		@Override
		public String toString() {
			return "On a JList row";
		}
	}

	//=================
	//  JTable methods
	//=================

	/**
	 * Returns a predicate for testing whether a mouse event occurred over at
	 * row in the specified table.
	 *
	 * @param	table	the table
	 * @return	the predicate
	 */
	public static Predicate<MouseEvent> onTableRow(JTable table) {
		return new OnTableRow(table);
	}

	/**
	 * Implementation of the {@code #onTableRow} method.
	 */
	private static class OnTableRow implements Predicate<MouseEvent> {

		private final JTable table;

		public OnTableRow(JTable table) {
			this.table = table;
		}

		public boolean apply(MouseEvent event) {
			Point point = event.getPoint();
			// rowAtPoint returns -1 for a point outside every row, such as empty space below the
			// last row; any column counts as a hit.
			return table.rowAtPoint(point) != -1;
		}

		@Override
		public String toString() {
			return "On a JTable row";
		}
	}

	//======================
	//  KongaTable methods
	//======================

	/**
	 * Returns a predicate for testing whether a mouse event occurred over at
	 * column in the specified table.
	 *
	 * @param	table	the table
	 * @param	column	the column to check
	 * @return	the predicate
	 */
	public static Predicate<MouseEvent> inTableColumn(KongaTable table, TableColumnMetaData column) {
		return new InTableColumn(table, column);
	}

	/**
	 * Implementation of the {@code #inTableColumn} methods.
	 */
	private static class InTableColumn implements Predicate<MouseEvent> {

		private final KongaTable table;
		private final TableColumnMetaData column;

		public InTableColumn(KongaTable table, TableColumnMetaData column) {
			this.table = table;
			this.column = column;
		}

		public boolean apply(MouseEvent event) {
			Point point = event.getPoint();
			return table.isInColumn(point, column);
		}

		@Override
		public String toString() {
			return "In table column \"" + column.getName() + "\"";
		}
	}

	//==========================
	//  Noninstantiable methods
	//==========================

	private Mouse() {}
}
