/*
 * Renames the selected recent project and is bound to F2. run asks for a new name, then hands a
 * RenamedProjectProducer to a Computation that runs it as a Swing worker. The worker logs failures
 * at ATTENTION level and uses the configured wait service. The renamed location it returns is
 * added to the viewer's recent-projects store, and the viewer is then updated.
 */
package org.alrania.integration.client.ui.project.recent;

import java.awt.event.ActionEvent;

import org.alrania.application.errorlog.ErrorLevel;
import org.alrania.application.ui.job.Computation;
import org.alrania.integration.client.project.ProjectLocation;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.selection.AbstractSingleObjectSelectionAction;
import org.alrania.ui.util.KeyUtils;
import org.alrania.ui.wait.WaitService;

public final class RenameProjectAction extends AbstractSingleObjectSelectionAction<ProjectLocation>
        implements RecentProjectsViewerAction {

    /**
     * NONE until setWaitService is called, so renames run without a wait service by default.
     */
    private WaitService waitService = WaitService.NONE;
    private RecentProjectsViewer viewer;

    public RenameProjectAction() {
        super(ProjectLocation.class, Strings.get("Recent.Rename.Name"));
        putValue(ACCELERATOR_KEY, KeyUtils.F2);
        putValue(SHORT_DESCRIPTION, Strings.get("Recent.Rename.ToolTip"));
    }

    public void setViewer(final RecentProjectsViewer viewer) {
        // There is no null check here, so run guards against a missing viewer instead.
        this.viewer = viewer;
        setSelectionSource(viewer);
        setEnabled(getSelectedObject() != null);
    }

    public void setWaitService(final WaitService waitService) {
        this.waitService = waitService;
    }

    @Override
    protected void run(final ProjectLocation location, final ActionEvent event) {
        if (viewer == null)
            return;
        final String newName = NewProjectNameProducer.askForNewName(location);
        // A null name ends the action without renaming.
        if (newName != null)
            renameProject(location, newName);
    }

    private void renameProject(final ProjectLocation location, final String newName) {
        Computation.create(new RenamedProjectProducer(location, newName), new ResultConsumer())
                .swingWorkerBuilder().withErrorLog(ErrorLevel.ATTENTION, getClass())
                .withWaitService(waitService).buildAndExecute();
    }


    private class ResultConsumer implements Receiver<ProjectLocation> {

        public void handle(final ProjectLocation location) {
            // A null result adds nothing and leaves the viewer as it is.
            if (location == null)
                return;
            viewer.getRecentProjects().addProjectLocation(location);
            viewer.update();
        }

    }

}
