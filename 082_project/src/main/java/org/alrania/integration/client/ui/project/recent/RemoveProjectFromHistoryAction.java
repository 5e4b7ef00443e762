/*
 * Removes the selected project from the recent-projects history and is bound to the Delete key.
 * setViewer links the action to a viewer's selection and store. On activation, both the removal
 * and the viewer's refresh run on a later event-queue turn.
 */
package org.alrania.integration.client.ui.project.recent;

import com.google.common.base.Preconditions;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import org.alrania.integration.client.project.ProjectLocation;
import org.alrania.ui.selection.AbstractSingleObjectSelectionAction;
import org.alrania.ui.util.KeyUtils;

public final class RemoveProjectFromHistoryAction extends AbstractSingleObjectSelectionAction<ProjectLocation>
        implements RecentProjectsViewerAction {

    private RecentProjectsViewer viewer;


    public RemoveProjectFromHistoryAction() {
        super(ProjectLocation.class, Strings.get("Recent.Remove.Name"));
        putValue(ACCELERATOR_KEY, KeyUtils.DELETE);
        putValue(SHORT_DESCRIPTION, Strings.get("Recent.Remove.ToolTip"));
    }

    public void setViewer(final RecentProjectsViewer viewer) {
        // A null viewer fails here, before any state changes.
        this.viewer = Preconditions.checkNotNull(viewer);
        setSelectionSource(viewer);
        setEnabled(getSelectedObject() != null);
    }

    @Override
    protected boolean isEnabledFor(final ProjectLocation location) {
        // Stays disabled for any selection until a viewer has been set.
        return viewer != null;
    }

    @Override
    protected void run(final ProjectLocation project, final ActionEvent event) {
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                remove(project);
            }
        });
    }

    private void remove(final ProjectLocation location) {
        // The store changes first, so the following update, which reads the store, shows the list
        // without the removed project.
        viewer.getRecentProjects().removeProjectLocation(location);
        viewer.update();
    }

}
