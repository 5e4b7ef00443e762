/*
 * Decides whether an entity may be placed under a given folder. Items that are not folders must
 * have exactly the folder's item type and pass the folder's effective item filter, which accepts
 * any entity when no filter is set. Candidate folders go to the nested SubFolderFilter. That
 * filter requires the same item type and, when the candidate has an effective filter of its own,
 * one equal to the parent's.
 */
package org.alrania.integration.data.entity;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Optional;

import org.alrania.integration.data.functors.EntityFilter;
import org.alrania.integration.data.functors.EntityFilters;

/**
 * Filter on folder's potential children.
 *
 * Item types must be equal, and item filters equal where the child folder has one,
 * for a child folder to be eligible.
 */
final class FolderChildFilter implements EntityFilter {

    public FolderChildFilter(final Folder folder) {
        // Captures the folder's type and effective filter when constructed, so an existing
        // instance does not see later changes; Folder therefore creates a new one for each check.
        this(folder.getItemType(), getItemFilterFromFolder(folder));
    }

    private static EntityFilter getItemFilterFromFolder(final Folder folder) {
        final Optional<EntityFilter> itemFilter = folder.getItemFilter();
        return itemFilter.isPresent() ? itemFilter.get() : EntityFilters.ACCEPTS_ALL;
    }

    @VisibleForTesting
    FolderChildFilter(final EntityType itemType, final EntityFilter itemFilter) {
        this.folderType = itemType;
        this.itemFilter = itemFilter;
        subFolderFilter = new SubFolderFilter(itemType, itemFilter);
    }

    @Override
    public boolean apply(final IntegrationEntity entity) {
        if (entity instanceof Folder) {
            return subFolderFilter.apply(entity);
        }

        return checkItem(entity);
    }

    private boolean checkItem(final IntegrationEntity item) {
        // With no item filter anywhere in the chain, ACCEPTS_ALL reduces this to a check on the
        // entity's own type.
        return item.getEntityType() == folderType && itemFilter.apply(item);
    }

    private static class SubFolderFilter implements EntityFilter {

        public SubFolderFilter(final EntityType folderType, final EntityFilter itemFilter) {
            this.folderType = folderType;
            this.itemFilter = itemFilter;
        }

        @Override
        public boolean apply(final IntegrationEntity entity) {
            // Only reached from apply for Folder instances, so the cast holds.
            final Folder folder = (Folder) entity;

            if (folder.getItemType() != folderType) {
                return false;
            }

            final Optional<EntityFilter> folderItemFilter = folder.getItemFilter();
            // Example: with parent filter F, a candidate with no filter in its chain is accepted,
            // one whose effective filter equals F is accepted, and one with a different filter G
            // is rejected. The candidate's filter may come from its current ancestors.
            if (folderItemFilter.isPresent()) {
                return itemFilter.equals(folderItemFilter.get());
            }

            return true;
        }

        private final EntityType folderType;
        private final EntityFilter itemFilter;
    }

    private final EntityType folderType;
    private final EntityFilter itemFilter;

    private final SubFolderFilter subFolderFilter;
}
