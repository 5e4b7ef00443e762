/*
 * Lets a tree drop move integration entities through an EntityMover. canDrop loads the dragged
 * list into the mover and remembers that list only when the target is allowed. handleDrop moves
 * only when it is given an equal list, so a successful canDrop must come first.
 */
package org.alrania.integration.client.ui.interchange.component.tree;

import com.google.common.base.Objects;

import java.util.List;

import org.alrania.integration.client.ui.entity.move.EntityMover;
import org.alrania.integration.data.entity.IntegrationEntity;

final class DragAndDropEntityMover implements TreeDropStrategy {

    private final EntityMover mover;
    private List<? extends IntegrationEntity> dragged;

    public DragAndDropEntityMover(EntityMover mover) {
        this.mover = mover;
    }

    @Override
    public boolean canDrop(IntegrationEntity target, List<? extends IntegrationEntity> dragged) {
        mover.setItemsToMove(dragged);
        boolean allowedTarget = mover.isAllowedTarget(target);
        if (allowedTarget) {
            this.dragged = dragged;
        } else {
            this.dragged = null;
        }
        return allowedTarget;
    }

    @Override
    public boolean handleDrop(IntegrationEntity target, List<? extends IntegrationEntity> dragged) {
        try {
            if (!Objects.equal(dragged, this.dragged)) {
                return false;
            }
            mover.executeMove(target);
            return true;

        } finally {
            // Cleared even on refusal or failure, so each accepted check allows at most one move.
            this.dragged = null;
        }
    }
}
