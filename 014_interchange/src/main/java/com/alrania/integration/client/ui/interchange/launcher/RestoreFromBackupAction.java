/*
 * An action that restores a project from a backup. It takes the location selected in the
 * recent-projects viewer and asks the BackupSelector to choose a backup of it. The chosen location
 * is then passed to the loader Receiver. The work is deferred to the event queue, so the selector
 * opens only after the triggering event has finished.
 */
package com.alrania.integration.client.ui.interchange.launcher;

import com.alrania.integration.client.ui.interchange.project.backup.complete.BackupSelector;
import com.alrania.integration.client.ui.interchange.resources.EnterpriseInterchangeResources;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import org.alrania.integration.client.project.ProjectLocation;
import org.alrania.integration.client.ui.icons.ClientIcons;
import org.alrania.integration.client.ui.project.recent.RecentProjectsViewer;
import org.alrania.integration.client.ui.project.recent.RecentProjectsViewerAction;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.selection.AbstractSingleObjectSelectionAction;

public final class RestoreFromBackupAction extends AbstractSingleObjectSelectionAction<ProjectLocation>
        implements RecentProjectsViewerAction {

    private final BackupSelector selector;
    private final Receiver<ProjectLocation> loader;

    public RestoreFromBackupAction(BackupSelector selector, Receiver<ProjectLocation> loader) {
        // The selected object must be a ProjectLocation, so the action works on exactly one
        // selected location.
        super(ProjectLocation.class, EnterpriseInterchangeResources.getString("Launcher.RestoreBackup.Name"), ClientIcons.BACKUP_16);
        putValue(SHORT_DESCRIPTION, EnterpriseInterchangeResources.getString("Launcher.RestoreBackup.ToolTip"));

        this.selector = selector;
        this.loader = loader;
    }

    public void setViewer(RecentProjectsViewer viewer) {
        // The viewer becomes the selection source, so the action follows whatever is selected in
        // it.
        setSelectionSource(viewer);
    }

    protected void run(final ProjectLocation selected, ActionEvent actionEvent) {

        // Runs after the current event has been processed.
        EventQueue.invokeLater(new Runnable() {

            public void run() {
                selectAndRestoreBackup(selected);
            }

        });
    }

    private void selectAndRestoreBackup(ProjectLocation location) {
        // A null result means no backup was chosen, and then the loader is not called.
        ProjectLocation selectedLocation = selector.selectBackup(location);
        if (selectedLocation != null)
            loader.handle(selectedLocation);
    }

}
