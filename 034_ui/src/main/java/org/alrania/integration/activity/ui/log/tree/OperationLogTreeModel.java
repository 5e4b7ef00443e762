/*
 * A tree table model whose columns are a fixed array of OperationLogTableColumn descriptors that
 * give each column its name, class, width and editability. When the first descriptor is
 * SELECT_CHECK, the model is in check-select mode. In that mode, setting column 0 on a node
 * notifies every DeleteSelectionListener and recurses into the node's children, and selectAll and
 * unselectAll walk the top-level nodes through that same path. Top-level nodes can be reordered
 * with a comparator over their log entries, which requires the root to be a RootNode.
 */
package org.alrania.integration.activity.ui.log.tree;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.tree.TreePath;

import org.jdesktop.swingx.treetable.DefaultMutableTreeTableNode;
import org.jdesktop.swingx.treetable.DefaultTreeTableModel;
import org.jdesktop.swingx.treetable.TreeTableNode;
import org.alrania.collections.IterableEnumeration;
import org.alrania.integration.activity.client.log.OperationLogEntry;
import org.alrania.integration.activity.ui.DeleteSelectionListener;
import org.alrania.integration.activity.ui.log.OperationLogTableColumn;
import org.alrania.integration.activity.ui.util.DeletableTableModel;

final class OperationLogTreeModel extends DefaultTreeTableModel implements DeletableTableModel
{
	/**
	 * A copy is taken at construction; array indices match the table's column numbers.
	 */
	private final OperationLogTableColumn[] columnDescriptors;
	/**
	 * Copy-on-write, so adding or removing a listener during a notification does not disturb the
	 * loop in progress.
	 */
	private final List<DeleteSelectionListener> deleteSelectionListeners;

	public static OperationLogTreeModel build(final List<OperationLogEntry> entries, final OperationLogTableColumn... columns)
	{
		return new LogTreeModelBuilder(columns).build(entries);
	}

	public OperationLogTreeModel(final OperationLogTableColumn... columns)
	{
		// sortTopLevelNodes needs a RootNode root, so models created through this constructor do
		// not support it.
		this(new DefaultMutableTreeTableNode("Root"), columns);
	}

	public OperationLogTreeModel(final TreeTableNode node, final OperationLogTableColumn... columns)
	{
		// Names are passed to the superclass once; getColumnName below reads the descriptors
		// directly.
		super(node, getColumnNames(columns));

		this.columnDescriptors = columns.clone();
		this.deleteSelectionListeners = new CopyOnWriteArrayList<DeleteSelectionListener>();
	}

	private static List<String> getColumnNames(final OperationLogTableColumn... columns)
	{
		final List<String> names = Lists.newArrayList();
		for (OperationLogTableColumn column : columns)
		{
			names.add(column.getName());
		}
		return names;
	}

	public final OperationLogTableColumn[] getColumnDescriptors()
	{
		return columnDescriptors.clone();
	}

	/**
	 * One width per descriptor in column order; a model with no columns yields an empty array.
	 */
	public int[] getPreferredColumnWidths()
	{
		final int length = columnDescriptors.length;
		final int[] widths = new int[length];
		for (int i = 0 ; i < length ; i++)
		{
			widths[i] = columnDescriptors[i].getWidth();
		}
		return widths;
	}

	/**
	 * Returns the index of the first OPERATION descriptor, the column drawn as the tree, or -1
	 * when there is none.
	 */
	public int getHierarchicalColumn()
	{
		for (int i = 0; i < columnDescriptors.length; i++)
		{
			if (columnDescriptors[i] == OperationLogTableColumn.OPERATION)
			{
				return i;
			}
		}
		return -1;
	}

	/**
	 * Editability depends only on the column and is the same for every node.
	 */
	@Override
	public boolean isCellEditable(Object node, int column)
	{
		return columnDescriptors[column].isEditable();
	}

	@Override
	public String getColumnName(int column)
	{
		return columnDescriptors[column].getName();
	}

	@Override
	public Class<?> getColumnClass(int column)
	{
		return columnDescriptors[column].getDataClass();
	}

	/**
	 * In check-select mode, a change to column 0 is reported for this node's entry and then pushed
	 * to each child by recursion, so checking a parent checks its whole subtree. For example,
	 * setting true on a node with two leaf children gives three selectionChanged calls, parent
	 * first. The value must be a Boolean and the node an OperationNode.
	 */
	@Override
	public void setValueAt(Object value, Object nodeObject, int column)
	{
		super.setValueAt(value, nodeObject, column);

		// propagate selection state to notify listeners and to children
		if (isCheckSelectMode() && column == 0)
		{
			final OperationNode node = (OperationNode)nodeObject;
			final OperationLogEntry entry = node.getUserObject();
			final boolean checked = (Boolean)value;

			for (final DeleteSelectionListener listener : deleteSelectionListeners)
			{
				listener.selectionChanged(entry, checked);
			}

			for (final Object child : IterableEnumeration.of(node.children()))
			{
				setValueAt(value, child, column);
			}
		}
	}

	private boolean isCheckSelectMode()
	{
		return columnDescriptors[0] == OperationLogTableColumn.SELECT_CHECK;
	}

	/**
	 * Returns true as soon as the root has any direct child.
	 */
	@Override
	public boolean hasDeletableEntries()
	{
		return getRoot().getChildCount() > 0;
	}

	@Override
	public void selectAll()
	{
		ensureSelectable();
		setSelectedRecursively(Boolean.TRUE);
	}

	/**
	 * selectAll and unselectAll throw IllegalStateException unless the model is in check-select
	 * mode.
	 */
	private void ensureSelectable()
	{
		Preconditions.checkState(isCheckSelectMode(), "The model is not prepared for check select");
	}

	/**
	 * Only the root's direct children are set here; the recursion in setValueAt reaches the deeper
	 * levels.
	 */
	private void setSelectedRecursively(Boolean value)
	{
		for (final Object node : IterableEnumeration.of(getRoot().children()))
		{
			setValueAt(value, node, 0);
		}
	}

	@Override
	public void unselectAll()
	{
		ensureSelectable();
		setSelectedRecursively(Boolean.FALSE);
	}

	public void addDeleteSelectionListener(final DeleteSelectionListener listener)
	{
		deleteSelectionListeners.add(listener);
	}

	public void removeDeleteSelectionListener(final DeleteSelectionListener listener)
	{
		deleteSelectionListeners.remove(listener);
	}

	/**
	 * Only the root's direct children are reordered, and each keeps its own subtree order. The
	 * structure-changed event on the root path makes views rebuild from the new order.
	 */
	public void sortTopLevelNodes(final Comparator<OperationLogEntry> logEntryCmp)
	{
		final RootNode root = (RootNode)getRoot();
		root.sortChildren(logEntryCmp);

		modelSupport.fireTreeStructureChanged(new TreePath(getPathToRoot(getRoot())));
	}

	public OperationLogTableColumn getColumnDescriptor(int column)
	{
		return columnDescriptors[column];
	}

	/**
	 * Matches by identity, returns the first match, and returns -1 when the descriptor is absent.
	 */
	public int getIndexOfColumn(OperationLogTableColumn columnDescriptor)
	{
		for (int i = 0; i < columnDescriptors.length; i++)
		{
			if (columnDescriptors[i] == columnDescriptor)
			{
				return i;
			}
		}
		return -1;
	}
}
