/*
 * Swing transfer handler that accepts drops of integration entities onto a single root folder.
 * canImport needs a target set through setTarget and data in the entities flavor, then asks the
 * compound strategy. That strategy is built around a drag-and-drop mover and takes more strategies
 * through addDropStrategy. importData extracts the dragged list the same way and passes it to
 * handleDrop.
 */
package org.alrania.integration.client.ui.interchange.component.tree;

import java.util.Collections;
import java.util.List;

import javax.swing.TransferHandler;

import org.alrania.collections.KongaListUtils;
import org.alrania.functors.function.KongaFunctions;
import org.alrania.integration.client.ui.entity.TransferableIntegrationEntities;
import org.alrania.integration.client.ui.entity.move.EntityMover;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.RootFolder;

final class EntityRootDropHandler extends TransferHandler {

    /**
     * Strategies asked both whether a drop is allowed and to perform it, built around the
     * mover-backed strategy created in the constructor.
     */
    private final CompoundTreeDropStrategy strategies;
    /**
     * Root folder that drops land on; it stays null until setTarget is called, and while null
     * every drop is refused.
     */
    private RootFolder target;

    public EntityRootDropHandler(EntityMover mover) {
        DragAndDropEntityMover dragAndDropMover = new DragAndDropEntityMover(mover);
        strategies = new CompoundTreeDropStrategy(dragAndDropMover);
    }

    public void addDropStrategy(TreeDropStrategy strategy) {
        strategies.add(strategy);
    }

    public void setTarget(RootFolder target) {
        this.target = target;
    }

    @Override
    public boolean canImport(TransferSupport support) {
        if (target == null) {
            return false;
        }
        if (!support.isDataFlavorSupported(TransferableIntegrationEntities.ENTITIES_FLAVOR)) {
            return false;
        }
        List<IntegrationEntity> dragged = getDraggedItems(support);
        return strategies.canDrop(target, dragged);
    }

    @Override
    public boolean importData(TransferSupport support) {
        if (target != null) {
            List<IntegrationEntity> dragged = getDraggedItems(support);
            return strategies.handleDrop(target, dragged);
        }
        return false;
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private List<IntegrationEntity> getDraggedItems(TransferSupport support) {
        // If the transfer data cannot be read or is not a List, the exception is printed and an
        // empty list is returned, which then goes to the strategies like any other list.
        try {
            List objects = (List) support.getTransferable().getTransferData(
                    TransferableIntegrationEntities.ENTITIES_FLAVOR);
            return KongaListUtils.transform(objects, KongaFunctions.cast(IntegrationEntity.class));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return Collections.emptyList();
    }
}
