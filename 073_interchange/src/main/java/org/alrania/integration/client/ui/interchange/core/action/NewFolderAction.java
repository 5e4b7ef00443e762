/*
 * Creates a folder with FolderFactory under the parent returned by ParentFolderLocator. It inserts
 * and saves the folder while holding the project lock, then starts an in-place rename in the
 * content viewer. The enabled state follows the selection: exactly one Folder whose item type is
 * set. The parent field only drives enablement, and the actual insertion parent comes from the
 * locator.
 */
package org.alrania.integration.client.ui.interchange.core.action;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.Alert;
import org.alrania.application.ui.window.ActiveObjectService;
import org.alrania.application.ui.window.action.AbstractActiveObjectAction;
import org.alrania.integration.client.project.ProjectUtils;
import org.alrania.integration.client.ui.interchange.content.ProjectContentViewerManager;
import org.alrania.integration.client.ui.interchange.entity.ParentFolderLocator;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.factory.FolderFactory;
import org.alrania.integration.data.entity.factory.IntegrationEntityFactory;
import org.alrania.integration.data.entity.factory.IntegrationEntityFactoryException;
import org.alrania.integration.data.persist.InterchangeSavingException;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.project.IntegrationProjectLock;

/**
 * An action that creates a new folder beneath the currently selected folder.
 */
public final class NewFolderAction extends AbstractActiveObjectAction {

    /**
     * Unique identifier for the action.
     */
    public static final String ID = "New.Folder";

    private final ParentFolderLocator parentLocator;
    private final ProjectContentViewerManager contentViewers;

    private IntegrationEntity parent;
    private EntityType itemType;

    public NewFolderAction(final ActiveObjectService activeObjectService, final ParentFolderLocator parentLocator, final ProjectContentViewerManager contentViewers) {
        super(activeObjectService, ID, InterchangeActionDictionary.DICTIONARY);
        this.parentLocator = parentLocator;
        this.contentViewers = contentViewers;
    }

    public void execute(ActionEvent e) {
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                // Checked again when the deferred runnable runs, because the selection may change
                // between the click and this point.
                if (isEnabled()) {
                    createFolder();
                }
            }
        });
    }

    private void createFolder() {
        try {
            final IntegrationEntityFactory factory = new FolderFactory();
            final Folder parentFolder = parentLocator.getParent(EntityType.Folder);
            // Built before the lock is taken. On timeout, the new entity is dropped without being
            // inserted.
            final IntegrationEntity entity = factory.createEntity(parentFolder);

            final IntegrationProject project = ProjectUtils.getProject(parentFolder);
            final long timeout = 3L;
            // Waits at most 3 seconds, for example while another holder finishes. If it is not
            // free by then, the user gets the timeout alert and nothing changes.
            if (IntegrationProjectLock.acquireWithin(timeout, TimeUnit.SECONDS)) {
                try {
                    insertFolderIntoProject(entity, parentFolder, project);
                } finally {
                    // Released in finally so the lock is freed even if insertion throws an
                    // unchecked exception.
                    IntegrationProjectLock.release();
                }
            } else {
                final String message = "Failed to create the folder because a background process "
                        + "did not complete in time. Please try again.";
                Alert.error(message, "Timeout");
            }

        } catch (final IntegrationEntityFactoryException e) {
            ErrorLog.attention(NewFolderAction.class, "Failed to create the requested folder.", e);
        }
    }

    private void insertFolderIntoProject(final IntegrationEntity entity, final Folder parentFolder, final IntegrationProject project) {
        try {
            // Insertion happens before saving. If the save throws, the folder stays inserted in
            // the project and the rename step is skipped.
            project.insertEntity(entity, parentFolder);
            ProjectUtils.getManagedProject(project).saveIntegrationEntity(entity);

            // The rename starts only after a successful save.
            contentViewers.getViewer().renameEntity(entity);

        } catch (final InterchangeSavingException e) {
            ErrorLog.attention(NewFolderAction.class, "Failed to save the created folder to disk.", e);
        }
    }

    private void setEnabled() {
        // Both values are needed. itemType is set only for Folder selections, so a selected entity
        // that is not a folder leaves the action disabled.
        setEnabled(parent != null && itemType != null);
    }

    public boolean accepts(final Object selected) {
        return selected instanceof Folder;
    }

    protected void updateEnabledState(final List<? extends Object> selection) {
        updateState(selection);
    }

    private void updateState(final List<? extends Object> selection) {
        // Cleared first, so an empty or multi-item selection disables the action instead of
        // keeping the previous state.
        itemType = null;
        parent = null;

        if (selection.size() == 1) {
            final Object selected = selection.get(0);

            if (selected instanceof IntegrationEntity) {
                parent = (IntegrationEntity) selected;

                if (parent instanceof Folder) {
                    itemType = ((Folder) parent).getItemType();
                }
            }
        }

        setEnabled();
    }
}
