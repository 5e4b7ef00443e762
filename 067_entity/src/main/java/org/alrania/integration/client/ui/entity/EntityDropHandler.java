/*
 * Base transfer handler for dropping exactly one dragged integration entity. The final canImport
 * and importData both extract the entity the same way. Subclasses decide through acceptsDropAction
 * and accepts whether a drop is offered, and through handleDrop what it does.
 */
package org.alrania.integration.client.ui.entity;

import java.util.List;

import javax.swing.TransferHandler;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.integration.data.entity.IntegrationEntity;

public abstract class EntityDropHandler extends TransferHandler {

    protected abstract boolean handleDrop(IntegrationEntity entity, TransferSupport support);

    protected boolean accepts(IntegrationEntity entity, TransferSupport support) {
        return true;
    }

    @Override
    public final boolean canImport(TransferSupport support) {
        if (acceptsDropAction(support.getDropAction())) {
            IntegrationEntity entity = getDraggedEntity(support);

            // Both hooks default to true, so by default any single-entity drag is importable.
            return entity != null && accepts(entity, support);
        }

        return false;
    }

    protected boolean acceptsDropAction(int dropAction) {
        return true;
    }

    @Override
    public final boolean importData(TransferSupport support) {
        IntegrationEntity entity = getDraggedEntity(support);

        return entity != null && handleDrop(entity,  support);
    }

    private IntegrationEntity getDraggedEntity(TransferSupport support) {
        if (!support.isDataFlavorSupported(TransferableIntegrationEntities.ENTITIES_FLAVOR)) {
            return null;
        }

        try {
            @SuppressWarnings("unchecked")
            List<IntegrationEntity> entities = (List<IntegrationEntity>)
                    support.getTransferable().getTransferData(TransferableIntegrationEntities.ENTITIES_FLAVOR);

            // Multi-entity drags are rejected: dragging two entities gives a list of size 2 and so
            // null.
            if (entities == null || entities.size() != 1) {
                return null;
            }

            return entities.get(0);

        } catch (Exception e) {
            // Any failure while reading the transfer data is logged and treated as no entity, so
            // the drop is refused instead of the exception propagating.
            ErrorLog.log(getClass(), "An unexpected error occurred", e);
        }

        return null;
    }
}
