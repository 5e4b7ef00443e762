package org.alrania.integration.client.project.copy;

import org.alrania.application.cache.DataCacheException;
import org.alrania.application.errorlog.ErrorLog;
import org.alrania.integration.client.project.ManagedProject;
import org.alrania.integration.client.structure.cache.InputAndOutputMappingTreeStructureCache;
import org.alrania.integration.data.entity.IntegrationEntity;

/** Instructions that describe the additional steps required when copying a particular type of entity.  */
public abstract class AdditionalCopyInstructions {
    /**
     * Kept so handle() can pair the clone with the entity it was made from; subclasses read it
     * through getOriginal().
     */
    private final IntegrationEntity original;

    protected AdditionalCopyInstructions(IntegrationEntity original) {
        this.original = original;
    }

    /** Performs any steps necessary to complete the copy process of the specified entity.  */
    public abstract void handle(IntegrationEntity clone, ManagedProject project);

    /** Returns the original entity upon which these instructions are based.  */
    protected final IntegrationEntity getOriginal() {
        return original;
    }

    /** Creates a new cache entry that is based on the cached mapping structures of the original object.  */
    protected final void copyCachedStructures(InputAndOutputMappingTreeStructureCache cache, IntegrationEntity clone) {
        try {
            // The cache is keyed by entity ID, so this relies on the clone already having its new
            // ID, which cloneWithNewID gives it before special handling runs.
            cache.copy(original.getID(), clone.getID());
        } catch (DataCacheException e) {
            // Logged rather than rethrown, so the entity copy still completes, just without cached
            // mapping structures.
            ErrorLog.log(EntityCopyMachine.class,
                            "Failed to create copy of cached mapping structures for the " +
                            clone.getEntityType().getDisplayName() + " \"" + clone.getName(), e);
        }
    }
}
