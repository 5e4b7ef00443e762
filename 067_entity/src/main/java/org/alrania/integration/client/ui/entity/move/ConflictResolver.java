package org.alrania.integration.client.ui.entity.move;

import org.alrania.integration.data.entity.IntegrationEntity;

/**
 * Resolves naming conflicts when attempting to move entities.
 * 
 */
public interface ConflictResolver {

    /**
     * Attempts to resolve conflicts that can arise when {@code itemToMove} is
     * moved to {@code newOwner}. Implementations decide the strategy for
     * resolving naming conflicts.
     * 
     * @param itemToMove
     *            the entity to move to {@code newOwner}
     * @param newOwner
     *            the folder to move {@code itemToMove} into
     * @param duplicate
     *            a child entity in {@code newOwner} that is a naming conflict
     *            for {@code itemToMove} (if any)
     * @return true if the conflict was resolved, meaning the entity has been
     *         successfully moved; false if relocation did not take place
     * @see EntityMover#executeMove(IntegrationEntity)
     */
    boolean resolve(IntegrationEntity itemToMove, IntegrationEntity newOwner,
            IntegrationEntity duplicate);

    /** A conflict resolver that always prevents moving the item. */
    ConflictResolver DO_NOT_MOVE = new ConflictResolver() {
        @Override
        public boolean resolve(IntegrationEntity itemToMove,
                IntegrationEntity newOwner, IntegrationEntity duplicate) {
            // Returning false leaves the item under its current parent with its name unchanged.
            // DefaultEntityMover then leaves it out of the list returned by executeMove. Dialogs
            // also fall back to this when cancelled or when their input is invalid.
            return false;
        }
    };
}
