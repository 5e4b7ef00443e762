/*
 * Supplies the expand action for the content-viewer expansion base class: for the viewer and root
 * folder it is handed, it calls expandAll on that folder.
 */
package org.alrania.integration.client.ui.interchange.cli;

import org.alrania.integration.client.project.CurrentProjectService;
import org.alrania.integration.client.ui.interchange.content.ProjectContentViewer;
import org.alrania.integration.client.ui.interchange.content.ProjectContentViewerManager;
import org.alrania.integration.data.entity.RootFolder;

/**
 * A command executor that expands items in the content viewer.
 */
final class ExpandContentViewerExecutor extends
		AbstractContentViewerExpansionExecutor {

	public ExpandContentViewerExecutor(CurrentProjectService currentProject,
			ProjectContentViewerManager contentViewerManager) {
		super(currentProject, contentViewerManager);
	}

	@Override
	protected void execute(ProjectContentViewer contentViewer, RootFolder folder) {
		contentViewer.expandAll(folder);
	}
}
