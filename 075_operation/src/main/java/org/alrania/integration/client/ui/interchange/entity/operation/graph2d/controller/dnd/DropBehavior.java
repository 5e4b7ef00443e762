/*
 * Base for drop handlers on the operation graph: subclasses decide whether a drag may drop,
 * perform the drop, and report which objects to select afterwards. The shared helpers pull the one
 * integration entity carried by a drag or drop event.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller.dnd;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.io.IOException;
import java.util.Collection;
import java.util.List;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.integration.client.ui.entity.TransferableIntegrationEntities;
import org.alrania.integration.data.entity.IntegrationEntity;

public abstract class DropBehavior {

	public abstract boolean isDropAllowed(DropTargetDragEvent event);
	public abstract boolean handleDrop(DropTargetDropEvent event);
	public abstract Collection<?> getNewSelection();

	protected final IntegrationEntity getDraggedEntity(DropTargetDragEvent event) {
		return getEntity(event.getCurrentDataFlavors(), event.getTransferable());
	}

	protected final IntegrationEntity getDroppedEntity(DropTargetDropEvent event) {
		return getEntity(event.getCurrentDataFlavors(), event.getTransferable());
	}

	/**
	 * Returns an entity only when the flavors include the entity flavor and the transfer holds
	 * exactly one entity; an empty list, several entities or a null list give null.
	 */
	private IntegrationEntity getEntity(DataFlavor[] flavors, Transferable transferable) {
		boolean supportsEntityFlavor = false;
		for (DataFlavor flavor : flavors) {
			// Compared by reference, so only the very ENTITIES_FLAVOR instance matches, not merely
			// an equal flavor.
			if (flavor == TransferableIntegrationEntities.ENTITIES_FLAVOR) {
				supportsEntityFlavor = true;
				break;
			}
		}
		if (!supportsEntityFlavor) {
			return null;
		}

		try {
			@SuppressWarnings("unchecked")
			List<IntegrationEntity> droppedData =
				(List<IntegrationEntity>)transferable.getTransferData(TransferableIntegrationEntities.ENTITIES_FLAVOR);

			if (droppedData == null || droppedData.size() != 1) {
				return null;
			}

			return droppedData.get(0);
		} catch (UnsupportedFlavorException e) {
			// Should never happen
			ErrorLog.log(DropBehavior.class, "An unexpected error occurred", e);
		} catch (IOException e) {
			// Read failures are logged and end in null, so callers treat them the same as no
			// entity.
			ErrorLog.attention(DropBehavior.class, "An error occurred while completing the drop process", e);
		}

		return null;
	}

}
