/*
 * Lists one row per logger, with its name and its level, sorted by name, and edits the level
 * column through a level selector. apply writes each row's level into its logger. reset reloads
 * each row from its logger's current level, dropping edits that were not applied. Both work on
 * model rows, so the sort order has no effect on which logger a row updates. setEnabled greys the
 * text when the table is switched off.
 */
package org.alrania.application.ui.log;

import com.google.common.collect.Lists;

import java.awt.Color;
import java.util.Collection;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SortOrder;

import org.alrania.application.ui.look.TableStyles;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.log.LogLevelSelector;
import org.alrania.ui.style.TableStyle;
import org.alrania.ui.widget.table.KongaTable;
import org.alrania.ui.widget.table.TableColumnMetaData;
import org.alrania.ui.widget.table.TableGridMode;
import org.alrania.ui.widget.table.TypedAbstractKongaTableModel;

final class ApplicationLogLevelsTable implements UiProvider {

	private final KongaTable table;

	public ApplicationLogLevelsTable(Collection<Logger> loggers) {
		table = createTable(loggers);
	}

	private KongaTable createTable(Collection<Logger> loggers) {
		final Model model = new Model(loggers);
		final KongaTable table = new KongaTable(model);
		// Reserves at least 15 rows. For example, 4 loggers still get the height of 15 rows, while
		// 40 loggers get 40.
		table.setVisibleRowCount(Math.max(model.getRowCount(), 15));
		// The row sorter only reorders the view. apply, reset and getDisplayedLoggers loop over
		// model indices, so they are not affected by sorting.
		table.setAutoCreateRowSorter(true);
		table.setSortingStatus(Model.NAME, SortOrder.ASCENDING);
		table.setCellEditorFor(Model.LEVEL, new LogLevelSelector().asTableEditor());
		installTableStyle(table);
		return table;
	}

	private void installTableStyle(KongaTable table) {
		TableStyle style = TableStyles.wide();
		style.setGridMode(TableGridMode.BOTH);
		style.makeOver(table);
	}

	@Override
	public void decorate(UiCanvas canvas) {
		table.asUiProvider().decorate(canvas);
	}

	@Override
	public void requestFocus() {
		table.requestFocusInWindow();
	}

	public void apply() {
		((Model) table.getModel()).apply();
	}

	public void reset() {
		((Model) table.getModel()).reset();
	}

	/**
	 * Loggers come back in model order, not in the sorted order shown on screen.
	 */
	public Logger[] getDisplayedLoggers() {
		final List<Logger> list = Lists.newArrayList();
		final Model model = (Model) table.getModel();
		for (int i = 0; i < model.getRowCount(); i++) {
			list.add(model.getRowObjectAt(i));
		}
		return list.toArray(new Logger[list.size()]);
	}

	public void setEnabled(boolean enabled) {
		table.setEnabled(enabled);
		// Greys the text while disabled, so the table reads as inactive while the global setting
		// is in use.
		table.setForeground(enabled? Color.BLACK : Color.GRAY);
	}

	private static final class Model extends TypedAbstractKongaTableModel<Logger> {

		/**
		 * This column order fixes the order of the values getColumnDataForTypedObject must return.
		 */
		private static final TableColumnMetaData NAME  = new TableColumnMetaData("Logger", String.class, false,  300);
		private static final TableColumnMetaData LEVEL = new TableColumnMetaData("Level",  Level.class,  true,   75);

		public Model(Collection<Logger> loggers) {
            super(Logger.class, new TableColumnMetaData[]{NAME, LEVEL}, loggers);
        }

		public void apply() {
			for (int i = 0; i < getRowCount(); i++) {
				// A null level, meaning the logger inherits from its parent, is written back as
				// null, which Logger.setLevel also reads as inherit.
				final Level level = (Level) getValueAt(i, LEVEL);
				final Logger logger = getRowObjectAt(i);
				logger.setLevel(level);
			}
		}

		public void reset() {
			for (int i = 0; i < getRowCount(); i++) {
				// Rereads each logger's level, which discards any edits that were not applied.
				setValueAt(getRowObjectAt(i).getLevel(), i, LEVEL);
			}
		}

		@Override
		protected Object[] getColumnDataForTypedObject(Logger logger) {
			// Values must follow the NAME, LEVEL column order.
			return new Object[]{
					logger.getName(),
					logger.getLevel()
			};
		}
	}
}
