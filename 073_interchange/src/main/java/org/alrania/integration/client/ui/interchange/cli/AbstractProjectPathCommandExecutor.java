/*
 * Base for commands that take a project path. All parameters are joined with spaces into one path,
 * which is resolved against the current project. The matches are then narrowed by the entity
 * filter given at construction. A non-empty result goes to processMatchingItems; an empty one
 * calls noMatchingItems, which does nothing unless overridden.
 */
package org.alrania.integration.client.ui.interchange.cli;

import com.google.common.base.Predicate;

import java.util.Collections;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.alrania.cli.CommandException;
import org.alrania.cli.CommandExecutor;
import org.alrania.collections.Iterables2;
import org.alrania.integration.client.project.CurrentProjectService;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.functors.EntityFilter;
import org.alrania.integration.data.functors.EntityFilters;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.project.path.ProjectPathQuery;

public abstract class AbstractProjectPathCommandExecutor implements CommandExecutor {

    private final CurrentProjectService currentProject;
    private final EntityFilter filter;

    protected AbstractProjectPathCommandExecutor(CurrentProjectService currentProject) {
        this(currentProject, EntityFilters.ACCEPTS_ALL);
    }

    protected AbstractProjectPathCommandExecutor(CurrentProjectService currentProject,
            EntityFilter filter) {
        this.currentProject = currentProject;
        this.filter = filter;
    }

    public final void execute(String[] params) throws CommandException {
        String path = getPath(params);
        Set<IntegrationEntity> matchingItems = findItems(path);
        if (matchingItems.isEmpty()) {
            noMatchingItems(path);
        } else {
            processMatchingItems(matchingItems);
        }
    }

    private String getPath(String[] params) {
        // Rebuilds a path containing spaces that the command line split apart, so ["My", "Folder"]
        // becomes "My Folder".
        return StringUtils.join(params, " ");
    }

    private Set<IntegrationEntity> findItems(String projectPath) throws CommandException {
        IntegrationProject project = getProject();
        // With no open project the result is empty, so noMatchingItems runs instead of an error
        // being raised.
        if (project == null) {
            return Collections.emptySet();
        }
        try {
            Set<IntegrationEntity> matchingItems =
                new ProjectPathQuery(project).findItems(projectPath);
            // Removes, in place, every match the filter rejects; the default filter accepts all.
            Iterables2.removeIfNot(matchingItems, (Predicate) filter);
            return matchingItems;
        } catch (IllegalArgumentException e) {
            throw new CommandException(e.getMessage());
        }
    }

    protected final IntegrationProject getProject() {
        return currentProject.getProject();
    }

    protected void noMatchingItems(String projectPath) throws CommandException {
        // default no-op
    }

    protected abstract void processMatchingItems(Set<IntegrationEntity> matchingItems)
            throws CommandException;
}
