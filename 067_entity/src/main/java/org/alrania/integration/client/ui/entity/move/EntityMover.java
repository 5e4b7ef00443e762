package org.alrania.integration.client.ui.entity.move;

import java.util.List;

import org.alrania.integration.data.entity.IntegrationEntity;

/**
 * Moves entities from one parent folder to another.
 * 
 */
public interface EntityMover {

    /**
     * Must be called before isAllowedTarget or executeMove. DefaultEntityMover drops items it
     * cannot move instead of rejecting them, which leaves no allowed target.
     */
    public abstract void setItemsToMove(
            List<? extends IntegrationEntity> items);

    public abstract List<IntegrationEntity> getItemsToMove();

    public abstract boolean isAllowedTarget(IntegrationEntity target);

    /**
     * Moves items to the target folder. The move strategy is determined by the
     * implementation, and can be affected by setting strategies if the
     * implementation allows it.
     * 
     * @param target
     *            the folder to move the items to
     * @return the items that were moved, if any
     * @throws IllegalArgumentException
     *             if the items cannot be moved to the target; see
     *             {@link #isAllowedTarget(IntegrationEntity)}
     */
    public abstract List<IntegrationEntity> executeMove(
            IntegrationEntity target);

}
