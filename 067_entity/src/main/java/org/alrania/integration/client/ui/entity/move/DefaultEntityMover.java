package org.alrania.integration.client.ui.entity.move;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.List;

import org.alrania.collections.ReferenceList;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.IntegrationEntity;

/**
 * Moves entities that are either all folders or all non-folders. Items are held weakly, and one
 * executeMove is allowed per setItemsToMove call.
 */
public final class DefaultEntityMover implements EntityMover {

    private ConflictResolver conflictResolver;
    private ReferenceList<IntegrationEntity> itemsToMove;


    public DefaultEntityMover() {
        this.conflictResolver = ConflictResolver.DO_NOT_MOVE;
    }

    public void setItemsToMove(List<? extends IntegrationEntity> items) {
        // Replaced on every call, which also clears the null left by executeMove. Entities
        // garbage-collected before the move simply drop out.
        itemsToMove = ReferenceList.weakReferences();
        // Only add the items if they can be moved, otherwise let itemsToMove be
        // empty
        if (areMoveable(items)) {
            itemsToMove.addAll(items);
        }
    }

    /**
     * Null or empty input, a mix of folders and other entities, or any entity that is not moveable
     * all yield false.
     */
    private static boolean areMoveable(List<? extends IntegrationEntity> items) {
        if (items == null || items.isEmpty()) {
            return false;
        }
        if (containsBothItemsAndFolders(items)) {
            return false;
        }

        if (containsItemsThatCannotBeMoved(items)) {
            return false;
        }

        return true;
    }

    private static boolean containsBothItemsAndFolders(
            List<? extends IntegrationEntity> items) {
        boolean folders = false;
        boolean nonFolders = false;

        for (IntegrationEntity entity : items) {
            if (entity instanceof Folder) {
                folders = true;
            } else {
                nonFolders = true;
            }
            if (folders && nonFolders) {
                return true;
            }
        }
        return false;
    }

    private static boolean containsItemsThatCannotBeMoved(
            List<? extends IntegrationEntity> items) {
        for (IntegrationEntity entity : items) {
            if (!entity.isMoveable()) {
                return true;
            }
        }
        return false;
    }

    public List<IntegrationEntity> getItemsToMove() {
        return itemsToMove.getReferents();
    }

    public boolean isAllowedTarget(IntegrationEntity target) {
        checkItemsHaveBeenSet();
        // Also true when setItemsToMove rejected the items, so no target is allowed then.
        if (itemsToMove.isEmpty()) {
            return false;
        }
        if (target instanceof Folder) {
            return checkFolderTarget((Folder) target);
        }
        return false;
    }

    private void checkItemsHaveBeenSet() {
        Preconditions.checkState(itemsToMove != null, "setItemsToMove must be called first");
    }

    private boolean checkFolderTarget(Folder folder) {
        for (IntegrationEntity entity : itemsToMove) {
            if (!folder.isAllowedChild(entity)) {
                return false;
            }
        }
        return true;
    }

    public List<IntegrationEntity> executeMove(IntegrationEntity target) {
        checkItemsHaveBeenSet();
        Preconditions.checkArgument(isAllowedTarget(target),
                "The items cannot be moved to the given target");
        List<IntegrationEntity> moved = Lists.newArrayList();
        for (IntegrationEntity item : itemsToMove) {
            if (move(item, target)) {
                moved.add(item);
            }
        }

        // The next isAllowedTarget or executeMove throws IllegalStateException until
        // setItemsToMove is called again.
        itemsToMove = null;
        return moved;
    }

    private boolean move(IntegrationEntity itemToMove,
            IntegrationEntity newOwner) {
        // Do nothing if trying to move to its current parent.
        if (newOwner == itemToMove.getParent()) {
            // Counted as moved without consulting the resolver.
            return true;
        }
        IntegrationEntity duplicate = findDuplicate(itemToMove, newOwner);
        if (duplicate == null) {
            itemToMove.setParent(newOwner);
            return true;
        }
        // The resolver's answer decides whether the item appears in the returned list.
        return conflictResolver.resolve(itemToMove, newOwner, duplicate);
    }

    private IntegrationEntity findDuplicate(IntegrationEntity itemToMove,
            IntegrationEntity newOwner) {
        String name = itemToMove.getName();
        // Exact, case-sensitive name match against all children. The first match is the one handed
        // to the resolver.
        for (IntegrationEntity child : newOwner.getAllChildren()) {
            if (name.equals(child.getName())) {
                return child;
            }
        }
        return null;
    }

    public void setConflictResolver(ConflictResolver conflictResolver) {
        this.conflictResolver = conflictResolver;
    }
}
