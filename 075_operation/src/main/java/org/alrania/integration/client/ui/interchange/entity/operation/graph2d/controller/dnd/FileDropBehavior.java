/*
 * Lets a single file dropped on an operation start that operation with the file as its source
 * data. It is built either for a source activity node, taking its parent operation, or for an
 * operation node, finding the source node among its children. It is not a DropBehavior subclass
 * but offers the same isDropAllowed and handleDrop methods for other behaviors to delegate to.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller.dnd;

import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.util.List;

import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller.OperationGraphController;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller.OperationSourceDataRunner;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.OperationWrapperNode;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.PipelineActivityNode;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.SourceActivityNode;

final class FileDropBehavior {

	private final OperationGraphController controller;
	private final OperationWrapperNode opNode;
	private final SourceActivityNode sourceNode;

	public FileDropBehavior(OperationGraphController controller, SourceActivityNode sourceNode) {
		this.controller = controller;
		this.opNode = sourceNode.getParent();
		this.sourceNode = sourceNode;
	}

	public FileDropBehavior(OperationGraphController controller, OperationWrapperNode opNode) {
		this.controller = controller;
		this.opNode = opNode;
		// Null when the operation has no source activity child, which makes isDropAllowed always
		// false.
		this.sourceNode = getSourceNode(opNode);
	}

	/**
	 * Returns the first SourceActivityNode child in the order getChildren gives them.
	 */
	private SourceActivityNode getSourceNode(OperationWrapperNode opNode) {
		for (PipelineActivityNode child : opNode.getChildren()) {
			if (child instanceof SourceActivityNode) {
				return (SourceActivityNode)child;
			}
		}
		return null;
	}

	public boolean isDropAllowed(DropTargetDragEvent event) {
		return sourceNode != null && getDraggedFile(event) != null;
	}

	/**
	 * During a drag only exactly one file in the Java file-list flavor counts; any other flavor,
	 * list size or read error yields null.
	 */
	private File getDraggedFile(DropTargetDragEvent event) {
		try {
			if (!event.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
				return null;
			}

			@SuppressWarnings("unchecked")
			List<File> list =
				(List<File>)event.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);

			if (list.size() != 1) {
				return null;
			}

			return list.get(0);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public boolean handleDrop(DropTargetDropEvent event) {
		File droppedFile = getDroppedFile(event);
		if (droppedFile != null) {
			return startOperationWithDroppedFile(droppedFile);
		}
		return false;
	}

	private File getDroppedFile(DropTargetDropEvent event) {
		try {
			if (!event.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
				return null;
			}

			// The drop is accepted as a copy before the data is read, as the drag-and-drop API
			// expects before getTransferData during a drop.
			event.acceptDrop(DnDConstants.ACTION_COPY);

			@SuppressWarnings("unchecked")
			List<File> list =
				(List<File>)event.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);

			if (list.size() != 1) {
				return null;
			}

			return list.get(0);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private boolean startOperationWithDroppedFile(File droppedFile) {
		// Whether the operation can take a file is decided by an OperationSourceDataRunner built
		// from the controller's runner factory; when it cannot, the drop reports failure.
		OperationSourceDataRunner runner =
				new OperationSourceDataRunner(controller.getRunnerFactory(), opNode);

		if (runner.isApplicableOperation()) {
			runner.runOperation(droppedFile);
			droppedFile = null;

			return true;
		}
		else {
			return false;
		}
	}

}
