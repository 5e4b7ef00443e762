/*
 * Base for commands that act on the project content viewer, optionally narrowed to one root folder
 * chosen by an entity type prefix. execute requires an open project and turns the single optional
 * parameter into that type's root folder. It then hands the current viewer and the folder to the
 * subclass's execute.
 */
package org.alrania.integration.client.ui.interchange.cli;

import org.alrania.cli.CommandException;
import org.alrania.cli.CommandExecutor;
import org.alrania.integration.client.project.CurrentProjectService;
import org.alrania.integration.client.ui.interchange.content.ProjectContentViewer;
import org.alrania.integration.client.ui.interchange.content.ProjectContentViewerManager;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.RootFolder;
import org.alrania.integration.data.project.IntegrationProject;

abstract class AbstractContentViewerExpansionExecutor implements CommandExecutor {

    private final CurrentProjectService currentProject;
    private final ProjectContentViewerManager contentViewers;

    protected AbstractContentViewerExpansionExecutor(CurrentProjectService currentProject,
            ProjectContentViewerManager contentViewers) {
        this.currentProject = currentProject;
        this.contentViewers = contentViewers;
    }

    public final void execute(String[] params) throws CommandException {
        IntegrationProject project = currentProject.getProject();
        if (project == null) {
            throw new CommandException("No project is open.");
        }
        RootFolder rootFolder = null;
        // Only exactly one parameter selects a folder. Zero or several parameters leave rootFolder
        // null, and the subclass receives null.
        if (params.length == 1) {
            EntityType type = getType(params[0]);
            if (type == null) {
                // An ambiguous prefix ends the command silently, without an error.
                return;
            }
            rootFolder = project.getRootFolder(type);
        }
        ProjectContentViewer contentViewer = contentViewers.getViewer();
        execute(contentViewer, rootFolder);
    }

    /**
     * Matches the parameter case-insensitively as a prefix of each type's plural name. If two
     * plurals both begin with "p", the parameter "p" matches twice and null is returned. A
     * parameter that matches no plural throws instead.
     */
    private EntityType getType(String typeParam) throws CommandException {
        EntityType type = null;
        String lowerCaseParam = typeParam.toLowerCase();
        for (EntityType candidateType : EntityType.values()) {
            if (candidateType.getPlural().toLowerCase().startsWith(lowerCaseParam)) {
                if (type != null) {
                    // The prefix matches more than one type
                    return null;
                }
                type = candidateType;
            }
        }
        if (type == null) {
            throw new CommandException("Unknown item type: " + typeParam);
        }
        return type;
    }

    /**
     * rootFolder is null when the command was given no type.
     */
    protected abstract void execute(ProjectContentViewer contentViewer, RootFolder rootFolder);
}
