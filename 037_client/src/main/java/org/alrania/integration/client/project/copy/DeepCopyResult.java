package org.alrania.integration.client.project.copy;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;

import org.alrania.integration.client.project.ProjectAlteringProcessProcess;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.project.DeleteRequestHandler;
import org.alrania.integration.data.project.IntegrationProject;

/**
 * Summarizes the result of a deep copy operation.
 * Provides the ability to modify the project by undoing the operation, by replacing the original item(s) with the copies, etc.
 */
public final class DeepCopyResult {
    private final IntegrationProject project;
    private final IntegrationEntity startingPoint;
    private final ImmutableList<Copy> summary;
    private final DeleteRequestHandler deleteHandler;

    /** Describes the result of copying a single object.  */
    public static final class Copy {
        public final IntegrationEntity original;
        public final IntegrationEntity copy;

        Copy(IntegrationEntity original, IntegrationEntity copy) {
            this.original = original;
            this.copy = copy;
        }

        /**
         * Transfer the name of the original item to the copy.
         * The original item should be marked as deleted prior to calling this method
         * to avoid duplicates.
         */
        void transferName() {
            // Transferring the name while the original is still live would leave two entities with
            // the same name.
            assert original.isDeleted();
            copy.setName(original.getName());
        }
    }

    /**
     * Defaults to saving; cloneProjectWithoutSaving turns it off, and then the caller is
     * responsible for persisting changes.
     */
    private boolean saveWhenModified = true;

    DeepCopyResult(IntegrationProject project, IntegrationEntity startingPoint,
                   Map<IntegrationEntity, IntegrationEntity> copies, DeleteRequestHandler deleteHandler) {
        this.project = project;
        this.startingPoint = startingPoint;

        // The map is read once here, so later reuse of the machine's map does not change this
        // result. The summary follows the map's iteration order, not the order in which copies
        // were made.
        final ImmutableList.Builder<Copy> copiesBuilder = ImmutableList.builder();
        for (Map.Entry<IntegrationEntity, IntegrationEntity> entry : copies.entrySet()) {
            copiesBuilder.add(new Copy(entry.getKey(), entry.getValue()));
        }
        summary = copiesBuilder.build();
        this.deleteHandler = deleteHandler;
    }

    void setSaveWhenModified( boolean save ) {
        saveWhenModified = save;
    }

    /** Returns the root entity from which the cloning process started.  */
    public IntegrationEntity getStartingPoint() {
        return startingPoint;
    }

    /** Returns the number of items that were copied.  */
    public int getNumberOfCopiedItems() {
        return summary.size();
    }

    /**
     * Returns a collection whose elements summarize the entity copies.  Each object in the collection contains
     * a pointer to both the original entity and the copy.
     * This allows the client in a "replace originals" scenario to determine both the original entities that need
     * to be replaced and the copies that will replace them.
     */
    public Iterable<Copy> getSummary() {
        return summary;
    }

    /** Undoes the deep copy operation, i.e., deletes all the copies.  */
    public void undo() {
        // When saving is on, deletion runs inside a project-altering process; otherwise the copies
        // are deleted directly.
        if (saveWhenModified) {
            new ProjectAlteringProcessProcess<Void>(project) {
                @Override
                protected Void doWork() {
                    deleteCopies();
                    return null;
                }
            }.run();
        } else {
            deleteCopies();
        }
    }

    private void deleteCopies() {
        final List<IntegrationEntity> copies = getCopies();
        project.deleteItems(copies);
    }

    private List<IntegrationEntity> getCopies() {
        final List<IntegrationEntity> copies = Lists.newArrayList();
        for (Copy copy : summary) {
            copies.add(copy.copy);
        }
        return copies;
    }

    /**
     * Replaces the original object(s) with the copied objects.
     *
     * @return true if the original objects were deleted successfully and new names were transferred to the copies and
     * false if the deletion request was rejected (via the {@link DeleteRequestHandler})
     */
    public boolean replaceOriginalItems() {
        // One worker serves both branches, so the saving and non-saving paths perform identical
        // steps.
        final ReplaceWorker worker = new ReplaceWorker();
        if (saveWhenModified) {
            return new ProjectAlteringProcessProcess<Boolean>(project) {
                @Override
                protected Boolean doWork() {
                    return worker.replace();
                }
            }.run();
        } else {
            return worker.replace();
        }
    }

    private final class ReplaceWorker {
        public Boolean replace() {
            // Names move only after the handler accepts the deletion. On rejection both originals
            // and copies stay as they were, and the copies keep their "Copy of" names.
            if (deleteOriginals()) {
                renameCopies();
                return true;
            }
            return false;
        }

        /** Deletes the original object(s), if possible. The original/clone relationships are not broken. */
        private boolean deleteOriginals() {
            final List<IntegrationEntity> originals = getOriginals();
            // The handler may refuse the whole list; nothing is renamed in that case.
            return deleteHandler.deleteRequested(originals);
        }

        private List<IntegrationEntity> getOriginals() {
            final List<IntegrationEntity> originals = Lists.newArrayList();
            for (Copy copy : summary) {
                originals.add(copy.original);
            }
            return originals;
        }

        /** Transfer the name of the original object onto the copied object. (The original object must be marked as deleted.)  */
        private void renameCopies() {
            // Each transferName asserts that its original is already deleted, so this must follow
            // deleteOriginals.
            for (Copy copy : summary) {
                copy.transferName();
            }
        }
    }
}
