/*
 * Command that collapses the project content viewer after the base class resolves the optional
 * type parameter.
 */
package org.alrania.integration.client.ui.interchange.cli;

import org.alrania.integration.client.project.CurrentProjectService;
import org.alrania.integration.client.ui.interchange.content.ProjectContentViewer;
import org.alrania.integration.client.ui.interchange.content.ProjectContentViewerManager;
import org.alrania.integration.data.entity.RootFolder;

final class CollapseContentViewerExecutor extends AbstractContentViewerExpansionExecutor {

    public CollapseContentViewerExecutor(CurrentProjectService currentProject,
            ProjectContentViewerManager contentViewers) {
        super(currentProject, contentViewers);
    }

    @Override
    protected void execute(ProjectContentViewer contentViewer, RootFolder rootFolder) {
        // rootFolder is null when the command had no parameter, and it is passed on to collapseAll
        // as is.
        contentViewer.collapseAll(rootFolder);
    }
}
