/*
 * Copies the file system path of the selected project location to the system clipboard. The action
 * takes its selection from the recent-projects viewer it is attached to.
 */
package org.alrania.integration.client.ui.project.recent;

import java.awt.event.ActionEvent;

import org.alrania.integration.client.project.ProjectLocation;
import org.alrania.ui.selection.AbstractSingleObjectSelectionAction;
import org.alrania.util.clipboard.ClipboardUtils;

/**
 * Action for copying the filesystem path of a project location to the system clipboard.
 * 
 */
public class CopyProjectLocationAction extends AbstractSingleObjectSelectionAction<ProjectLocation> implements
		RecentProjectsViewerAction {

	public CopyProjectLocationAction() {
		super(ProjectLocation.class, Strings.get("Recent.CopyLocation.Name"));
	}

	@Override
	public void setViewer(RecentProjectsViewer projectViewer) {
		// Using the viewer as the selection source lets run receive the project location selected
		// in that viewer.
		setSelectionSource(projectViewer);
	}

	@Override
	protected void run(ProjectLocation selectedProjectLocation, ActionEvent event) {
		// The path string from getLocationPath is what gets copied.
		ClipboardUtils.copyToSystemClipboard(selectedProjectLocation.getLocationPath());
	}
}
