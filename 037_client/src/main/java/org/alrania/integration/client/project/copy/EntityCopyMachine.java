package org.alrania.integration.client.project.copy;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.integration.client.project.ManagedProject;
import org.alrania.integration.client.project.ProjectUtils;
import org.alrania.integration.client.project.permission.PermissionsManager;
import org.alrania.integration.client.project.permission.PermissionsStorageException;
import org.alrania.integration.data.entity.EntityPath;
import org.alrania.integration.data.entity.EntityUtils;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.persist.InterchangeSavingException;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.project.IntegrationProjectLock;

/** Provides the classic ability to copy an entity that belongs to a project.  */
public final class EntityCopyMachine {
    /**
     * Creates a copy of the specified item, places the copy in the tree under the same parent as the original,
     * and sets the copy's name, which is based on the name of the original; e.g., sets the name to "Copy of Foo".
     */
    public IntegrationEntity createAndInsertCopy(IntegrationEntity original) {
        // The lock covers the whole copy, insertion included, and is released in finally even when
        // an exception is thrown.
        IntegrationProjectLock.acquire();
        try {
            final IntegrationEntity parent = original.getParent();
            // The copy is inserted under the original's parent, so an entity without a parent
            // cannot be copied.
            if (parent == null) {
                throw new IllegalStateException("The entity to be copied has no parent.");
            }
            final IntegrationProject project = getProject(parent);
            if (project == null) {
                throw new IllegalStateException("The entity does not belong to a project.");
            }

            // The new ID must exist before permissions, plugin settings and special handling, all
            // of which key on the copy.
            final IntegrationEntity copy = original.cloneWithNewID();
            copy.setParent(parent);
            // The parent is set first, so the uniqueness check runs against the right siblings
            // before the copy is inserted.
            setNewName(copy);
            copyPermissions(original, copy, project);
            copyPluginSettings(original, copy, project);
            doSpecialHandling(original, copy, project);
            // Inserted last, so the project only ever sees a fully prepared copy.
            project.insertEntity(copy, parent);
            return copy;
        } finally {
            IntegrationProjectLock.release();
        }
    }

    private IntegrationProject getProject(IntegrationEntity item) {
        final EntityPath path = new EntityPath(item);
        final IntegrationEntity root = path.root();
        // Returns null when the path does not end at a project, which makes createAndInsertCopy
        // throw.
        return root instanceof IntegrationProject ? (IntegrationProject) root : null;
    }

    /** Gives the copy a unique name of the form "Copy of X" or "Copy (n) of X".  */
    private void setNewName(IntegrationEntity entity) {
        // Starts at 2 because the unnumbered name counts as the first. For "Foo": "Copy of Foo",
        // then "Copy (2) of Foo", then "Copy (3) of Foo", until a name is unique.
        int index = 2;
        final String originalName = entity.getName();
        String newName = "Copy of " + originalName;
        while (!EntityUtils.isNameUnique(entity, newName)) {
            newName = "Copy (" + index + ") of " + originalName;
            index++;
        }
        entity.setName(newName);
    }

    private void copyPermissions(IntegrationEntity original, IntegrationEntity copy, IntegrationProject project) {
        try {
            // Only PermissionsStorageException is caught; other failures propagate and abort the
            // copy.
            PermissionsManager permissions = project.getExtensionObject(ManagedProject.class).getPermissions();
            permissions.copyPermissions(original, copy);
            permissions.save();
        } catch (PermissionsStorageException e) {
            // Notify the client, but not via an exception, so that the copy operation itself
            // still succeeds; the copy then simply lacks the permissions of the original.
            ErrorLog.attention(getClass(), "The permission settings could not be copied.", e);
        }
    }

    private void copyPluginSettings(IntegrationEntity original, IntegrationEntity copy, IntegrationProject project) {
        try {
            ManagedProject mp = project.getExtensionObject(ManagedProject.class);
            mp.getPipelinePlugins().getAppliedPlugins().copy(original, copy);
            mp.savePluginInfo();
        } catch (InterchangeSavingException e) {
            // Same reasoning as above.
            ErrorLog.attention(getClass(), "The plugin settings could not be copied.", e);
        }
    }

    /** Allows the object being copied to perform the tasks necessary for a complete copy.  */
    private void doSpecialHandling(IntegrationEntity original, IntegrationEntity copy, IntegrationProject project) {
        // Only entities that provide AdditionalCopyInstructions as an extension object get special handling.
        final AdditionalCopyInstructions instructions = original.getExtensionObject(AdditionalCopyInstructions.class);

        // Entities without instructions are copied with no further steps.
        if (instructions != null) {
            instructions.handle(copy, ProjectUtils.getManagedProject(project));
        }
    }
}
