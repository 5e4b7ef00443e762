/*
 * A tree table that shows operation log entries and picks each cell's renderer by the runtime type
 * of the cell's value, not by its column class. The constructor builds every custom renderer once
 * and keeps it in a final field, so getCellRenderer only chooses among shared instances. The table
 * keeps its own row sorter field and listens to it, repainting the header when the sort order
 * changes. After each model change it resizes the columns from the model's column descriptors,
 * which requires the tree table model to be an OperationLogTreeModel.
 */
package org.alrania.integration.activity.ui.log.tree;

import java.awt.Component;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.DefaultCellEditor;
import javax.swing.Icon;
import javax.swing.RowSorter;
import javax.swing.SwingConstants;
import javax.swing.event.RowSorterEvent;
import javax.swing.event.TableModelEvent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

import org.jdesktop.swingx.renderer.DefaultTableRenderer;
import org.jdesktop.swingx.renderer.IconValue;
import org.jdesktop.swingx.renderer.LabelProvider;
import org.jdesktop.swingx.renderer.StringValue;
import org.jdesktop.swingx.renderer.StringValues;
import org.alrania.application.ui.look.TableStyles;
import org.alrania.integration.activity.client.log.LogStatus;
import org.alrania.integration.activity.ui.TransferSize;
import org.alrania.integration.activity.ui.log.LogStatusIcons;
import org.alrania.ui.widget.KongaTreeTable;
import org.alrania.util.time.Duration;

final class OperationLogTree extends KongaTreeTable
{
	/**
	 * Each renderer below assumes getCellRenderer has already checked the value's type, because
	 * its string and icon callbacks cast without checking.
	 */
	private final TableCellRenderer statusRenderer;
	private final TableCellRenderer dateRenderer;
	private final TableCellRenderer durationRenderer;
	private final TableCellRenderer transferSizeRenderer;
	private final TableCellRenderer integerRenderer;

	/**
	 * setRowSorter does not call the superclass, so this field is the only record of the installed
	 * sorter; null means there is none.
	 */
	private RowSorter<? extends TableModel> sorter;

	public OperationLogTree()
	{
		super(new OperationLogTreeModel());

		this.statusRenderer = createStatusRenderer();
		this.dateRenderer = createDateRenderer();
		this.durationRenderer = createDurationRenderer();
		this.transferSizeRenderer = createTransferSizeRenderer();
		this.integerRenderer = createIntegerRenderer();

		setVisibleRowCount(8);
		setIcons();
		setStyle(TableStyles.normal());
		// Any sorter installed through setRowSorter is stored in this.sorter and gets this table
		// as its listener.
		setAutoCreateRowSorter(true);
	}

	/**
	 * Passing null clears the open, closed and leaf icons, so no node images are drawn beside the
	 * tree rows.
	 */
	private void setIcons()
	{
		setOpenIcon(null);
		setClosedIcon(null);
		setLeafIcon(null);
	}

	/**
	 * The choice follows the class of the value in this view cell, so one column can mix renderers
	 * from row to row, and the first matching test wins. For example, a Long goes to
	 * integerRenderer, while a String or a null value falls through to the superclass renderer.
	 */
	@Override
	public TableCellRenderer getCellRenderer(int row, int column)
	{
		final Object object = this.getValueAt(row, column);

		if (object instanceof LogStatus)
		{
			return this.statusRenderer;
		}
		if (object instanceof Date)
		{
			return this.dateRenderer;
		}
		if (object instanceof Duration)
		{
			return this.durationRenderer;
		}
		if (object instanceof TransferSize)
		{
			return this.transferSizeRenderer;
		}
		// Booleans are left to the superclass renderer without the font reset that is applied
		// below.
		if (object instanceof Boolean)
		{
			// Checkbox
			return super.getCellRenderer(row, column);
		}
		if (object instanceof Integer || object instanceof Long)
		{
			return this.integerRenderer;
		}

		// When the fallback renderer is itself a Component, it is given the table font on every
		// call.
		final TableCellRenderer renderer = super.getCellRenderer(row, column);
		if (renderer instanceof Component)
		{
			((Component) renderer).setFont(getFont());
		}
		return renderer;
	}

	/**
	 * The icon from LogStatusIcons is shown when one exists, and the status text only when no icon
	 * exists, so a cell never shows both. The 0 equals SwingConstants.CENTER and sets the
	 * horizontal alignment.
	 */
	private static TableCellRenderer createStatusRenderer()
	{
		final StringValue string = new StringValue()
		{
			public String getString(final Object object)
			{
				return LogStatusIcons.getIcon((LogStatus)object) == null ? object.toString() : null;
			}
		};

		final IconValue icon = new IconValue()
		{
			public Icon getIcon(final Object object)
			{
				return LogStatusIcons.getIcon((LogStatus)object);
			}
		};

		return new DefaultTableRenderer(string, icon, 0);
	}

	private static TableCellRenderer createDateRenderer()
	{
		// One format, short date with medium time in the default locale, is shared by every date
		// cell.
		final DateFormat fmt = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM);
		final StringValue string = new StringValue()
		{
			public String getString(final Object object)
			{
				return fmt.format((Date)object);
			}
		};
		return new DefaultTableRenderer(string);
	}

	private static TableCellRenderer createDurationRenderer()
	{
		final StringValue string = new StringValue()
		{
			public String getString(final Object object)
			{
				return ((Duration)object).toString(false);
			}
		};
		return new DefaultTableRenderer(string);
	}

	/**
	 * TRAILING puts size text at the end side of the cell, which is the right in left-to-right
	 * layouts; integers below are fixed to the right edge whatever the orientation.
	 */
	private static TableCellRenderer createTransferSizeRenderer()
	{
		return new DefaultTableRenderer(new LabelProvider(StringValues.TO_STRING, SwingConstants.TRAILING));
	}

	private static TableCellRenderer createIntegerRenderer()
	{
		return new DefaultTableRenderer(new LabelProvider(StringValues.NUMBER_TO_STRING, SwingConstants.RIGHT));
	}

	/**
	 * Editors based on DefaultCellEditor start editing on the first click; the setting is applied
	 * to the shared editor each time it is looked up.
	 */
	@Override
	public TableCellEditor getCellEditor(int row, int column)
	{
		final TableCellEditor editor = super.getCellEditor(row, column);
		if (editor instanceof DefaultCellEditor)
		{
			((DefaultCellEditor)editor).setClickCountToStart(1);
		}
		return editor;
	}

	/**
	 * This table's listener moves from the old sorter to the new one before the new one is stored,
	 * so only the current sorter reaches sorterChanged. Both property names are fired, for
	 * listeners that watch either one.
	 */
	@Override
	public void setRowSorter(RowSorter<? extends TableModel> sorter)
	{
		RowSorter<? extends TableModel> oldSorter = this.sorter;
		if (oldSorter != null)
		{
			oldSorter.removeRowSorterListener(this);
		}
		if (sorter != null)
		{
			sorter.addRowSorterListener(this);
		}
		this.sorter = sorter;
		firePropertyChange("rowSorter", oldSorter, sorter);
		firePropertyChange("sorter", oldSorter, sorter);
	}

	public RowSorter<? extends TableModel> getRowSorter()
	{
		return this.sorter;
	}

	/**
	 * Only a change of sort order repaints the header, which refreshes its sort indicators; other
	 * event types are ignored by this override.
	 */
	@Override
	public void sorterChanged(RowSorterEvent event)
	{
		if (event.getType() == RowSorterEvent.Type.SORT_ORDER_CHANGED)
		{
			final JTableHeader header = getTableHeader();
			if (header != null)
			{
				header.repaint();
			}
		}
	}

	/**
	 * The superclass step runs first, then widths are reapplied from the descriptors after every
	 * model change.
	 */
	@Override
	protected void postprocessModelChange(TableModelEvent e)
	{
		super.postprocessModelChange(e);

		try
		{
			updateColumnWidths(((OperationLogTreeModel)getTreeTableModel()).getColumnDescriptors());
		}
		catch (NullPointerException exception)
		{
			// model or columns not yet available
		}
	}
}
