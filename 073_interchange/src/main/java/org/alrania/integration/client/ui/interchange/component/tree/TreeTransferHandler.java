/*
 * Swing drag-and-drop support for the entity tree. Dragging exports the entities of the applicable
 * selected nodes as a transferable, and dropping hands them to a compound of drop strategies
 * seeded with a DragAndDropEntityMover. canImport resolves the entity under the drop point, asks
 * the strategies whether the drop is allowed, and remembers an accepted target in a weak
 * reference. importData reads that remembered target, so it relies on a preceding accepting
 * canImport, and it clears the target whether the drop succeeds or not.
 */
package org.alrania.integration.client.ui.interchange.component.tree;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.FluentIterable;

import java.awt.datatransfer.Transferable;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.tree.TreePath;

import org.alrania.integration.client.ui.entity.TransferableIntegrationEntities;
import org.alrania.integration.client.ui.entity.move.EntityMover;
import org.alrania.integration.client.ui.entity.tree.NodeToEntity;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.AlraniaConnectNames;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.uidelegate.entity.tree.IntegrationEntityTreeNode;
import org.alrania.ui.widget.tree.KongaTree;
import org.alrania.ui.widget.tree.KongaTreeNode;

public final class TreeTransferHandler extends TransferHandler {

	/**
	 * Picks the selected nodes that may be dragged. The root (no parent), children of an
	 * operation, and Alrania Connect or connect wizard folders are excluded. Anything else must
	 * hold an IntegrationEntity.
	 */
	private static final Predicate<KongaTreeNode> APPLICABLE_NODES = new Predicate<KongaTreeNode>() {
		@Override public boolean apply(KongaTreeNode node) {
			KongaTreeNode parent = node.getParent();
			if (parent == null)
				return false;
			if (parent.getUserObject() instanceof Operation)
				return false;

			if (node.getUserObject() instanceof Folder) {
				Folder folder = (Folder) node.getUserObject();
				return !folder.isAlraniaConnectFolder() && !AlraniaConnectNames.isConnectWizardFolder(folder);
			}

			return node.getUserObject() instanceof IntegrationEntity;
		}
	};

	private final CompoundTreeDropStrategy dropStrategies;
	/**
	 * Set only when canImport accepts a drop, and cleared at the start of each canImport and at
	 * the end of each importData; being weak, it does not keep the entity from being collected
	 * while a drop is pending.
	 */
	private WeakReference<IntegrationEntity> target;

	public TreeTransferHandler(EntityMover mover) {
		Preconditions.checkNotNull(mover);
		DragAndDropEntityMover dragAndDropMover = new DragAndDropEntityMover(mover);
		this.dropStrategies = new CompoundTreeDropStrategy(dragAndDropMover);
	}

	public void addDropStrategy(TreeDropStrategy strategy) {
		dropStrategies.add(strategy);
	}

	@Override protected Transferable createTransferable(JComponent component) {
		List<IntegrationEntity> selectedItems = getSelectedItems(component);
		// Returning null leaves Swing nothing to export, so no drag starts when no selected node
		// passes APPLICABLE_NODES.
		if (selectedItems.isEmpty())
			return null;
		return new TransferableIntegrationEntities(selectedItems);
	}

	private List<IntegrationEntity> getSelectedItems(JComponent component) {
		KongaTree tree = (KongaTree) component;
		// Filters before mapping, so NodeToEntity only sees applicable nodes; the raw Function
		// cast lets it apply to KongaTreeNode elements, and the immutable result keeps the order
		// of getSelectedNodes.
		return FluentIterable.from(tree.getSelectedNodes())
			.filter(APPLICABLE_NODES)
			.transform((Function) new NodeToEntity())
			.toImmutableList();
	}

	@Override public boolean canImport(TransferSupport support) {
		// Cleared first so that a rejected or failing check never leaves an earlier target for
		// importData to use.
		target = null;
		if (!support.isDataFlavorSupported(TransferableIntegrationEntities.ENTITIES_FLAVOR))
			return false;

		try {
			IntegrationEntity dropTarget = getDropTarget(support);
			if (dropTarget == null)
				return false;

			List<IntegrationEntity> draggedItems = getDraggedItems(support);
			boolean canDrop = dropStrategies.canDrop(dropTarget, draggedItems);
			if (canDrop) {
				target = new WeakReference<IntegrationEntity>(dropTarget);
			}

			return canDrop;
		}
		catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	private List<IntegrationEntity> getDraggedItems(TransferSupport support) {
		try {
			return (List<IntegrationEntity>) support.getTransferable().getTransferData(
				TransferableIntegrationEntities.ENTITIES_FLAVOR);
		}
		catch (Exception e) {
			e.printStackTrace();
			// An unreadable transferable yields an empty list, which the strategies then judge
			// like any other.
			return Collections.emptyList();
		}
	}

	private IntegrationEntity getDropTarget(TransferSupport support) {
		JTree.DropLocation dropLocation = (JTree.DropLocation) support.getDropLocation();
		KongaTree tree = (KongaTree) support.getComponent();
		// Autoscroll runs from canImport, which Swing calls repeatedly as the drag moves, so the
		// tree scrolls while hovering.
		tree.autoscroll(dropLocation.getDropPoint());
		TreePath treePath = dropLocation.getPath();
		if (treePath == null)
			return null;

		// Only IntegrationEntityTreeNode nodes can be targets; any other node under the drop point
		// rejects the drop.
		IntegrationEntityTreeNode targetNode = getTargetNode(treePath);
		if (targetNode == null)
			return null;

		return targetNode.getUserObject();
	}

	private IntegrationEntityTreeNode getTargetNode(TreePath path) {
		Object last = path.getLastPathComponent();
		if (last instanceof IntegrationEntityTreeNode)
			return (IntegrationEntityTreeNode) last;

		return null;
	}

	@Override public boolean importData(TransferSupport support) {
		if (target == null)
			return false;

		try {
			if (!support.isDataFlavorSupported(TransferableIntegrationEntities.ENTITIES_FLAVOR))
				return false;

			// This local shadows the field; it is null if the entity was collected after canImport
			// accepted it.
			IntegrationEntity target = this.target.get();
			if (target == null)
				return false;

			List<IntegrationEntity> draggedItems = getDraggedItems(support);
			return dropStrategies.handleDrop(target, draggedItems);
		}
		finally {
			// Runs even if a strategy throws, so every drop needs a fresh accepting canImport.
			target = null;
		}
	}

	@Override public int getSourceActions(JComponent c) {
		return COPY_OR_MOVE;
	}

}
