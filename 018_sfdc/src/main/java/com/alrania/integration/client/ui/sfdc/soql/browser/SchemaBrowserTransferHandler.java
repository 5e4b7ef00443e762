/*
 * Lets the schema tree be dragged as plain text: each selected node becomes a string, the strings
 * are joined with a comma and a space, and only copying is offered.
 */
package com.alrania.integration.client.ui.sfdc.soql.browser;

import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.collect.Iterables;

import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

import org.alrania.ui.widget.tree.KongaTree;
import org.alrania.ui.widget.tree.KongaTreeNode;

final class SchemaBrowserTransferHandler extends TransferHandler {

	private final NodeToString nodeToString = new NodeToString();

	@Override
	protected Transferable createTransferable(JComponent component) {
		// The cast requires that this handler is installed only on a KongaTree.
		KongaTree tree = (KongaTree) component;
		List<KongaTreeNode> selectedNodes = tree.getSelectedNodes();
		String commaSeparatedFields = Joiner.on(", ").join(Iterables.transform(
				selectedNodes, nodeToString));
		return new StringSelection(commaSeparatedFields);
	}

	@Override
	public int getSourceActions(JComponent component) {
		return COPY;
	}

	private static class NodeToString implements
			Function<KongaTreeNode, String> {

		@Override
		public String apply(KongaTreeNode node) {
			// Field nodes give their SOQL representation and other nodes their display name, so
			// two fields with SOQL forms a and b become "a, b".
			if (node instanceof FieldNode) {
				return ((FieldNode) node).getSoqlRepresentation();
			}
			return node.getDisplayName();
		}
	}
}
