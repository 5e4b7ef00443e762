package org.alrania.integration.client.ui.entity.move;

import com.google.common.base.Preconditions;

import java.util.Collections;

import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.project.DeleteRequestHandler;

/**
 * A conflict resolver that deletes the existing {@link IntegrationEntity} and
 * moves the moved {@code IntegrationEntity} to its place.
 * 
 */
public final class ReplaceExistingEntityResolver implements ConflictResolver {

    private final DeleteRequestHandler deleter;

    /**
     * Creates a new instance.
     * 
     * @param deleter
     *            has the final say whether the existing
     *            {@link IntegrationEntity} can be deleted. Cannot be null.
     */
    public ReplaceExistingEntityResolver(DeleteRequestHandler deleter) {
        this.deleter = Preconditions.checkNotNull(deleter, "deleter");
    }

    public boolean resolve(IntegrationEntity itemToMove,
            IntegrationEntity newOwner, IntegrationEntity duplicate) {
        // If the handler refuses, the duplicate stays and the item keeps its old parent. On
        // approval the item is attached to newOwner.
        if (deleter.deleteRequested(Collections.singletonList(duplicate))) {
            itemToMove.setParent(newOwner);
            return true;
        }
        return false;
    }
}
