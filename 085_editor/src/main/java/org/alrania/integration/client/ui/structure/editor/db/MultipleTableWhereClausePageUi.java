/*
 * Shows one where-clause table per database object. Each table sits in a collapsible panel titled
 * with the object name, and the panels are stacked in a single column. The tables are sorted by
 * name once, in the constructor, and that order decides both the display order and the order in
 * which getDefinedFilters collects entries. setFilters sends each incoming filter entry to the
 * table whose object name matches it.
 */
package org.alrania.integration.client.ui.structure.editor.db;

import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.JComponent;

import org.alrania.integration.data.structure.database.DbTranFilters;
import org.alrania.integration.database.info.DatabaseObject;
import org.alrania.ui.Empty;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.OneColumnPanel;
import org.alrania.ui.undo.UndoRedoInstaller;
import org.alrania.ui.widget.DropDownPanel;

public final class MultipleTableWhereClausePageUi implements UiProvider {

	private final List<WhereClauseTable> tables;

	private final OneColumnPanel displayer;

	public MultipleTableWhereClausePageUi(DatabaseObject[] dbObjects) {
		tables = createTables(dbObjects);
		displayer = createDisplayer();
	}

	private List<WhereClauseTable> createTables(DatabaseObject[] dbObjects) {

		List<WhereClauseTable> result = Lists.newArrayList();

		for (DatabaseObject o : dbObjects) {
			result.add(new WhereClauseTable(o));
		}

		// The sort ignores case, so the names "b", "A" and "c" are shown as A, b, c.
		Collections.sort(result, new Comparator<WhereClauseTable>() {
			@Override
			public int compare(WhereClauseTable o1, WhereClauseTable o2) {
				return o1.getDbObject().getName().compareToIgnoreCase(
						o2.getDbObject().getName());
			}
		});

		return result;
	}

	private OneColumnPanel createDisplayer() {
		// Every panel gets the same vertical weight of 1.0 divided by the table count. With four
		// tables, each gets 0.25.
		OneColumnPanel panel = new OneColumnPanel()
			.nonOpaque()
			.withInsets(2, 0, 10, 0)
			.withBorder(Empty.border(0, 5, 5, 20))
			.setFill(OneColumnPanel.BOTH);

		// distribute the vertical space evenly among the tables
		panel.setWeightX(1.0).setWeightY(1.0 / tables.size());

		for (WhereClauseTable where : tables) {
			UiProvider whereUi = where.getUi();

			// wrap each table's where clause UI in a collapsible panel
			// titled with the table name
			DropDownPanel wrapWhere = new DropDownPanel(
				BorderLayoutBuilder.fillWith(whereUi), 
				where.getDbObject().getName(), true);

			wrapWhere.setOpaque(false);
			panel.add(wrapWhere.getDisplayer());
		}

		return panel;
	}

	/**
	 * Each table is told to end its edit; the order follows the sorted list.
	 */
	public void terminateEdit() {
		for (WhereClauseTable where : tables) {
			where.terminateEdit();
		}
	}

	@Override
	public void decorate(UiCanvas uiCanvas) {
		displayer.decorate(uiCanvas);
	}

	@Override
	public void requestFocus() {
		JComponent focus = getComponentToFocus();
		if (focus != null) {
			focus.requestFocusInWindow();
		}
	}

	private JComponent getComponentToFocus() {
		return null;
	}

	/**
	 * Each table appends its own entries to the shared result, so entries come out grouped by
	 * table in sorted-name order.
	 */
	public DbTranFilters getDefinedFilters() {

		DbTranFilters result = new DbTranFilters();

		for (WhereClauseTable whereClause : tables) {
			whereClause.provideDefinedFilters(result);
		}

		return result;
	}

	/**
	 * All tables are cleared first, so calling this again replaces the earlier filters rather than
	 * adding to them.
	 */
	public void setFilters(DbTranFilters filters) {
		
		for (WhereClauseTable whereClause : tables) {
			whereClause.clear();
		}
		
		// The raw double cast gives a typed view of the entries. It is unchecked.
		for (DbTranFilters.Entry e : (List<DbTranFilters.Entry>) (List) filters.getAllEntries()) {
			
			// Name matching is exact and case-sensitive, unlike the sort. An entry whose table
			// name matches no table is dropped.
			WhereClauseTable table = getTable(e.getTableName());
			if (table != null) {
				
				table.addFilter(
						e.getColumnName(), 
						e.getCondition(), 
						e.getSortOrder());
			}
		}
	}

	/**
	 * Linear scan that returns the first table with an equal object name, or null if none matches.
	 */
	private WhereClauseTable getTable(String name) {
		
		for (WhereClauseTable table : tables) {
			
			if (table.getDbObject().getName().equals(name)) {
				return table;
			}
		}
		
		return null;
	}
	
	public void installUndoRedo(UndoRedoInstaller installer) {
	}
}
