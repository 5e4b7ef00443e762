/*
 * Deletes the selected project from disk, then removes it from the viewer's recent-projects
 * history and refreshes the viewer. First a project file lock is checked: a locked project gets an
 * error alert and is not deleted, and any other project needs the user to confirm a warning.
 * setViewer must be called first, because the viewer supplies both the selection and the history.
 */
package org.alrania.integration.client.ui.project.recent;

import com.google.common.base.Preconditions;

import java.awt.event.ActionEvent;

import org.alrania.application.ui.Alert;
import org.alrania.application.ui.ask.Ask;
import org.alrania.application.ui.resources.CommonIcons;
import org.alrania.integration.client.project.ProjectFileLock;
import org.alrania.integration.client.project.ProjectLocation;
import org.alrania.ui.selection.AbstractSingleObjectSelectionAction;

/**
 * Action for deleting a project from the disk.
 * 
 */
public final class DeleteProjectFromDiskAction extends AbstractSingleObjectSelectionAction<ProjectLocation> implements
		RecentProjectsViewerAction {

	/**
	 * Stays null until setViewer runs; isEnabledFor reports false while it is null.
	 */
	private RecentProjectsViewer projectViewer;

	public DeleteProjectFromDiskAction() {
		super(ProjectLocation.class, Strings.get("Recent.Delete.Name"), CommonIcons.DELETE_16);
		putValue(SHORT_DESCRIPTION, Strings.get("Recent.Delete.ToolTip"));
	}

	@Override
	public void setViewer(RecentProjectsViewer projectViewer) {
		Preconditions.checkNotNull(projectViewer, "viewer");
		this.projectViewer = projectViewer;

		setSelectionSource(projectViewer);
		// The enabled state is set at once from the selection the viewer already has.
		setEnabled(getSelectedObject() != null);
	}

	@Override
	protected boolean isEnabledFor(ProjectLocation selectedObject) {
		return projectViewer != null;
	}

	@Override
	protected void run(ProjectLocation selectedProjectLocation, ActionEvent event) {
		// The history entry is removed only after deleteFromDisk returns; if that call throws,
		// removeFromHistory is not reached and the entry stays.
		if (isGreenLighted(selectedProjectLocation) && selectedProjectLocation != null) {
			selectedProjectLocation.deleteFromDisk();
			removeFromHistory(selectedProjectLocation);
		}
	}

	private void removeFromHistory(ProjectLocation projectToDelete) {
		projectViewer//
				.getRecentProjects() //
				.removeProjectLocation(projectToDelete);
		// update runs after the removal so the viewer shows the shortened history.
		projectViewer.update();
	}

	private boolean isProjectOpen(ProjectLocation selectedProjectLocation) {
		// A lock on the project file is taken to mean the project is open.
		return new ProjectFileLock().isLocked(selectedProjectLocation.getLocation());
	}

	private boolean isGreenLighted(ProjectLocation selectedProjectLocation) {
		if (isProjectOpen(selectedProjectLocation)) {
			// The alert always leads to false, so a locked project is never deleted.
			return showOpenProjectMessage();
		} else {
			return isWarningAccepted();
		}
	}

	private boolean showOpenProjectMessage() {
		Alert.error(Strings.get("Recent.Delete.Open.Message"), Strings.get("Recent.Delete.Open.Title"));
		return false;
	}

	private boolean isWarningAccepted() {
		// NO is passed as the default option, and deletion goes ahead only when the answer is yes.
		return Ask.yesOrNo(//
				null, //
				Strings.get("Recent.Delete.Warning.Message"), //
				Strings.get("Recent.Delete.Warning.Title"), //
				Alert.Option.NO, //
				Alert.Type.WARNING //
		).isYes();
	}
}
