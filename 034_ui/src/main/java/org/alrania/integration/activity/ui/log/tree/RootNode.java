/*
 * The root of the log tree, which can reorder its direct children by their log entries. NodeOrder
 * adapts a comparator over OperationLogEntry to the child nodes, which must all be OperationNodes.
 */
package org.alrania.integration.activity.ui.log.tree;

import java.util.Collections;
import java.util.Comparator;

import org.jdesktop.swingx.treetable.DefaultMutableTreeTableNode;
import org.jdesktop.swingx.treetable.MutableTreeTableNode;
import org.alrania.integration.activity.client.log.OperationLogEntry;

final class RootNode extends DefaultMutableTreeTableNode
{
	public RootNode()
	{
		super("root", true);
	}

	public void sortChildren(final Comparator<OperationLogEntry> logEntryCmp)
	{
		// Sorts the inherited children list in place without firing a model event;
		// Collections.sort is stable, so equal entries keep their relative order.
		Collections.sort(this.children, new NodeOrder(logEntryCmp));
	}

	private static class NodeOrder implements Comparator<MutableTreeTableNode>
	{
		private final Comparator<OperationLogEntry> impl;

		public NodeOrder(final Comparator<OperationLogEntry> impl)
		{
			this.impl = impl;
		}

		@Override
		public int compare(MutableTreeTableNode node1, MutableTreeTableNode node2)
		{
			return this.impl.compare(getLogEntry(node1), getLogEntry(node2));
		}

		private static OperationLogEntry getLogEntry(final MutableTreeTableNode node)
		{
			return ((OperationNode)node).getUserObject();
		}
	}
}
