/*
 * A tree table node that wraps one OperationLogEntry and allows children. Its column values are
 * computed from the entry through a descriptor array, except the SELECT_CHECK column, which reads
 * a selected flag held on the node itself.
 */
package org.alrania.integration.activity.ui.log.tree;

import org.jdesktop.swingx.treetable.AbstractMutableTreeTableNode;
import org.alrania.integration.activity.client.log.OperationLogEntry;
import org.alrania.integration.activity.ui.log.OperationLogTableColumn;

final class OperationNode extends AbstractMutableTreeTableNode
{
	/**
	 * The array is kept as passed, without a copy.
	 */
	private final OperationLogTableColumn[] columnDescriptors;
	/**
	 * This flag is false until it is set through setValueAt.
	 */
	private boolean selected;

	public OperationNode(final OperationLogEntry entry, final OperationLogTableColumn[] columnDescriptors)
	{
		super(entry, true);
		this.columnDescriptors = columnDescriptors;
	}

	@Override
	public OperationLogEntry getUserObject()
	{
		return (OperationLogEntry)super.getUserObject();
	}

	/**
	 * Values other than the check are recreated from the entry on each call.
	 */
	@Override
	public Object getValueAt(int column)
	{
		final OperationLogTableColumn descriptor = columnDescriptors[column];
		if (descriptor == OperationLogTableColumn.SELECT_CHECK)
		{
			return this.selected;
		}
		return descriptor.createColumnValue(getUserObject());
	}

	/**
	 * The flag is unboxed from the value, so this column needs a Boolean; every column is also
	 * passed to the superclass.
	 */
	@Override
	public void setValueAt(Object value, int column)
	{
		if (columnDescriptors[column] == OperationLogTableColumn.SELECT_CHECK)
		{
			this.selected = (Boolean)value;
		}
		super.setValueAt(value, column);
	}

	public int getColumnCount()
	{
		return columnDescriptors.length;
	}

	public boolean isEditable(int column)
	{
		return columnDescriptors[column].isEditable();
	}
}
