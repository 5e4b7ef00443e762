/*
 * Import handler for the expression area that accepts dragged or pasted project entities in
 * addition to whatever the wrapped handler accepts. A single entity is turned into its project
 * item tag string and handed to the wrapped handler as plain text. All other data goes straight to
 * the wrapped handler.
 */
package org.alrania.integration.client.ui.script.builder;

import java.awt.datatransfer.StringSelection;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

import org.alrania.integration.client.ui.entity.TransferableIntegrationEntities;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.script.ScriptConstants;
import org.alrania.ui.dnd.DelegatingTransferHandler;

final class ExpressionAreaTransferHandler extends DelegatingTransferHandler {
	
	public ExpressionAreaTransferHandler(TransferHandler originalTransferHandler) {
		super(originalTransferHandler);
	}

	@Override
	public boolean canImport(TransferHandler.TransferSupport support) {
		// Project entities are accepted even when the wrapped handler would reject them.
		return isProjectItems(support) || super.canImport(support);
	}
	
	private boolean isProjectItems(TransferHandler.TransferSupport support) {
		return support.isDataFlavorSupported(TransferableIntegrationEntities.ENTITIES_FLAVOR);
	}
	
	@Override
	public boolean importData(TransferHandler.TransferSupport support) {
		if(isProjectItems(support)) {
			// If the entity import returns false, the data falls through to the wrapped handler.
			if(importProjectItems(support)) {
				return true;
			}
		}
		return super.importData(support);
	}
	
	private boolean importProjectItems(TransferHandler.TransferSupport support) {
		try {
			@SuppressWarnings("unchecked")
			List<IntegrationEntity> modelData =
				(List<IntegrationEntity>)support.getTransferable().getTransferData(TransferableIntegrationEntities.ENTITIES_FLAVOR);
			
			// Only exactly one entity is converted; an empty or larger list returns false and is
			// left to the wrapped handler.
			if(modelData.size() != 1) {
				return false;
			}
			IntegrationEntity item = modelData.get(0);
			StringSelection stringSelection = new StringSelection(ScriptConstants.getProjectItemTagString(item));
			// The tag string is imported through the wrapped handler as a StringSelection.
			super.importData((JComponent)support.getComponent(), stringSelection);
			
		} catch (Exception ex) {
			// After an exception the stack trace is printed and the method still returns true, so
			// the wrapped handler is not tried.
			ex.printStackTrace();
		}
		return true;
	}
}
