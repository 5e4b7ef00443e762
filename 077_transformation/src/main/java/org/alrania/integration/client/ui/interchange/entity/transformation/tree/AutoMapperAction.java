package org.alrania.integration.client.ui.interchange.entity.transformation.tree;

import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.alrania.integration.client.ui.icons.ClientIcons;
import org.alrania.integration.client.ui.interchange.entity.transformation.page.TransformationPage;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.Node;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.TreeComponent;

/**
 * Automaps the nodes between the source and target trees.
 * <p/>
 * If a folder node is selected in both the source and target trees, that set of nodes
 * will be automapped.
 * <p/>
 * Otherwise the root tables of the source and target trees are automapped, provided
 * each tree has exactly one root table.
 */
public final class AutoMapperAction extends AbstractAction {

	private final Supplier<TreeMapper> mappingTreeSupplier;

	/**
	 * The page is asked for its mapper on every action, so the action follows whichever mapper the
	 * page holds at that moment. A null mapper makes the action do nothing.
	 */
	public AutoMapperAction(final TransformationPage page) {
		this(new Supplier<TreeMapper>() {

			@Override
			public TreeMapper get() {
				return page.getTreeMapper();
			}
		});
	}

	/**
	 * Binds the action to this one mapper for its whole life.
	 */
	public AutoMapperAction(TreeMapper tree) {
		this(Suppliers.ofInstance(tree));
	}

	private AutoMapperAction(Supplier<TreeMapper> mappingTreeSupplier) {
		// The action has no name, only an icon; the tooltip text is set below.
		super(null, ClientIcons.AUTO_MAPPER_16);

		putValue("KongaMediumIconKey", ClientIcons.AUTO_MAPPER_24);
		putValue(SHORT_DESCRIPTION, "Auto Map");

		this.mappingTreeSupplier = mappingTreeSupplier;
	}

	@Override
	public void actionPerformed(ActionEvent ev) {
		doAutoMap();
	}

	private void doAutoMap() {
		TreeMapper tree = mappingTreeSupplier.get();
		if (tree == null) {
			return;
		}

		final TreeMapperSourceTree sourceTree = tree.m_sourceTreeComponent;
		final TreeMapperTargetTree targetTree = tree.m_targetTreeComponent;

		Node sourceNode = getSelectedNode(sourceTree);
		Node targetNode = getSelectedNode(targetTree);

		// The fallback replaces both nodes as a pair. If either tree lacks a selected folder, both
		// selections are ignored and the root tables are used instead.
		if (sourceNode == null || targetNode == null) {
			sourceNode = getRootTable(sourceTree);
			targetNode = getRootTable(targetTree);
		}

		// Nothing is mapped when either root has zero children or more than one.
		if (sourceNode != null && targetNode != null) {
			tree.doStraightMappings(sourceNode, targetNode);
		}
	}

	private Node getSelectedNode(TreeComponent tree) {
		final Node node = tree.getHighlightedNode();
		// A selected leaf counts as no selection.
		if (node == null || !node.isFolder()) {
			return null;
		}
		return node;
	}

	private Node getRootTable(TreeComponent tree) {
		Node root = tree.m_root;
		if (root.getChildCount() == 1) {
			return root.getChildAt(0);
		}
		return null;
	}
}
