/*
 * Shows the columns of a database object as a table with one row per column, listing its name,
 * type, primary key flag and nullable flag, with an optional leading check box column. The
 * selectable flag is fixed at construction and decides whether that check column exists; the
 * methods that read or write checks, and the toggle action, throw IllegalStateException when it is
 * false. Rows come from getAllColumns in the order it returns them. The nested Model supplies each
 * row's values in the same order as its column descriptors. decorate places the caption label
 * above the table.
 */
package org.alrania.integration.client.database.ui;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import org.alrania.application.ui.look.TableStyles;
import org.alrania.integration.database.info.DatabaseColumn;
import org.alrania.integration.database.info.DatabaseObject;
import org.alrania.lang.Intervals;
import org.alrania.ui.MnemonicString;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.resources.UiResourceBundle;
import org.alrania.ui.selection.AbstractSingleObjectSelectionAction;
import org.alrania.ui.selection.SelectionAction;
import org.alrania.ui.widget.label.LabelUtils;
import org.alrania.ui.widget.table.KongaRowTable;
import org.alrania.ui.widget.table.KongaRowTableModel;
import org.alrania.ui.widget.table.KongaTable;
import org.alrania.ui.widget.table.TableColumnMetaData;
import org.alrania.ui.widget.table.TypedAbstractKongaTableModel;
import org.alrania.ui.widget.table.renderer.TableRendererPreparer;
import org.alrania.util.string.StringLimiter;

/** A database columns table view. */
public final class DatabaseColumnsTable implements UiProvider {

	private final JLabel caption;
	private final KongaRowTable table;
	private final boolean selectable;
	private boolean opaque;

	public DatabaseColumnsTable(DatabaseObject databaseObject) {
		this(databaseObject, false);
	}

	public DatabaseColumnsTable(DatabaseObject databaseObject, boolean selectable) {
		this.selectable = selectable;
		table = createTable(databaseObject);
		// The caption is the object's name passed through StringLimiter with a limit of 100,
		// followed by " columns". Linking the label to the inner table lets the label's mnemonic
		// move focus to the table.
		caption = new JLabel(new StringLimiter(databaseObject.getName()).getLimitedString(100) + " columns");
		caption.setLabelFor(table.getAdaptee());
		opaque = true;
	}

	private KongaRowTable createTable(DatabaseObject databaseObject) {
		Model model = new Model(databaseObject, selectable);
		KongaTable table = new KongaTable(model);
		TableStyles.normal().makeOver(table);
		// The visible row count is derived from the number of database columns together with the
		// bounds 8 and 20.
		table.setVisibleRowCount(Intervals.valueWithin(model.getRowCount(), 8, 20));
		// show nullable and primary key columns as disabled
		table.setRendererPreparer(new TableRendererPreparer() {

			@Override
			public Component prepare(JTable table, TableCellRenderer renderer, Component component,
					int rowIndex, int columnIndex) {
				// Compares by identity against Model's shared static descriptors, so this works
				// whether or not the check column shifts the indexes.
				TableColumnMetaData column = ((Model) table.getModel()).getColumnDescriptor(columnIndex);
				component.setEnabled(column != Model.NULLABLE && column != Model.PRIMARY_KEY);
				return component;
			}

			@Override
			public boolean doDefaultPreparation() {
				return true;
			}
		});
		return new KongaRowTable(table);
	}

	public void setVisibleRowCount(int rowCount) {
		table.getAdaptee().setVisibleRowCount(rowCount);
	}

	/**
	 * Checks all columns in the given set and unchecks all others.
	 *
	 * @param checkedColumns the set of columns to check
	 */
	public void setCheckedColumns(Collection<DatabaseColumn> checkedColumns) {
		// Column 0 is the check column only when selectable; without this guard, writing to column
		// 0 would overwrite the Name cell.
		checkSelectable();
		KongaRowTableModel model = table.getModel();
		for (int i = 0; i < model.getRowCount(); i++) {
			DatabaseColumn column = (DatabaseColumn) model.getRowObjectAt(i);
			// Membership follows the collection's contains; columns not in the table are ignored,
			// and an empty collection unchecks every row.
			boolean isChecked = checkedColumns.contains(column);
			model.setValueAt(isChecked, i, 0);
		}
	}

	private void checkSelectable() {
		Preconditions.checkState(selectable, "This table does not support check-to-select columns");
	}

	public List<DatabaseColumn> getCheckedColumns() {
		checkSelectable();
		List<DatabaseColumn> columns = Lists.newArrayList();
		KongaRowTableModel model = table.getModel();
		for (int i = 0; i < model.getRowCount(); i++) {
			if (isRowChecked(model, i)) {
				columns.add((DatabaseColumn) model.getRowObjectAt(i));
			}
		}
		// The result follows table row order, not the order of checks.
		return columns;
	}

	private boolean isRowChecked(KongaRowTableModel model, int row) {
		// A null or non-Boolean cell counts as unchecked.
		return Boolean.TRUE.equals(model.getValueAt(row, 0));
	}

	/** Sets the caption of this table. */
	public void setCaption(String caption) {
		if (caption == null) {
			// A null caption clears the label instead of going through mnemonic parsing.
			this.caption.setText("");
		} else {
			MnemonicString s = UiResourceBundle.MNEMONIC_FACTORY.fromString(caption);
			LabelUtils.applyMnemonics(this.caption, s);
		}
	}

	/** Sets whether or not this table will be painted with its own background. */
	public void setOpaque(boolean opaque) {
		// Only read in decorate, so it must be set before decorate to take effect.
		this.opaque = opaque;
	}

	@Override
	public void decorate(UiCanvas canvas) {
		// The two arguments are the gaps passed to the builder: 0 and 3.
		BorderLayoutBuilder builder = new BorderLayoutBuilder(0, 3).setOpaque(opaque);
		builder.north(caption).center(table);
		builder.decorate(canvas);
	}

	@Override
	public void requestFocus() {
		table.getAdaptee().asUiProvider().requestFocus();
	}

	/** Sets the default selection action for this table. */
	public void setDefaultAction(SelectionAction action) {
		table.setDefaultAction(action);
	}

	/**
	 * Installs a default action (typically activated by clicking) which toggles
	 * the check state of the active (head-selected) row, if any. This may only
	 * be called when the column model is <i>selectable</i> (see {@linkplain
	 * #DatabaseColumnsTable(DatabaseObject, boolean) creation}).
	 *
	 * @throws IllegalStateException if the column model is not selectable
	 */
	public void installToggleCheckAction() {
		checkSelectable();
		setDefaultAction(new AbstractSingleObjectSelectionAction<DatabaseColumn>(DatabaseColumn.class) {

			@Override
			protected void run(DatabaseColumn obj, ActionEvent e) {
				// Uses the head-selected row from the table's selection rather than the object
				// passed to run, and flips its column 0 value.
				int row = table.getSelection().headIndex();
				boolean checked = (Boolean) table.getModel().getValueAt(row, 0);
				table.getModel().setValueAt(!checked, row, 0);
			}
		});
	}

	// -----------------------------------------------------------------------------------------------------------------

	private static final class Model extends TypedAbstractKongaTableModel<DatabaseColumn> {

		/**
		 * CHECK is the only descriptor created with true as its third argument.
		 */
		public static final TableColumnMetaData CHECK = new TableColumnMetaData("Select",
				Boolean.class, true, 100);
		public static final TableColumnMetaData NAME = new TableColumnMetaData("Name",
				String.class, false, 200);
		public static final TableColumnMetaData TYPE_NAME = new TableColumnMetaData("Type",
				String.class, false, 100);
		public static final TableColumnMetaData PRIMARY_KEY = new TableColumnMetaData("Primary Key",
				Boolean.class, false, 75);
		public static final TableColumnMetaData NULLABLE = new TableColumnMetaData("Nullable",
				Boolean.class, false, 60);

		private final boolean selectable;

		public Model(DatabaseObject databaseObject, boolean selectable) {
			super(DatabaseColumn.class, createColumnMetaData(selectable));
			this.selectable = selectable;
			// One row per column, in the order returned by getAllColumns.
			addRows(databaseObject.getAllColumns());
		}

		private static TableColumnMetaData[] createColumnMetaData(boolean selectable) {
			// The check column, when present, is always index 0, which the checked-column methods
			// rely on.
			return selectable ? new TableColumnMetaData[]
					{CHECK, NAME, TYPE_NAME, PRIMARY_KEY, NULLABLE}
					: new TableColumnMetaData[]{NAME, TYPE_NAME, PRIMARY_KEY, NULLABLE};
		}

		@Override
		protected Object[] getColumnDataForTypedObject(DatabaseColumn row) {
			List<Serializable> objects = Lists.newArrayList();
			if (selectable) {
				// Every row starts unchecked; prepending the value keeps the row's values aligned
				// with the descriptor array built for the same flag.
				objects.add(Boolean.FALSE);
			}
			Collections.addAll(objects, row.getName(), row.getDataTypeString(), row.isPrimaryKey(),
					row.isNullable());
			return objects.toArray();
		}
	}
}
