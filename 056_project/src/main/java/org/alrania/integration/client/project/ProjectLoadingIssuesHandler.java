package org.alrania.integration.client.project;

import java.util.Collection;

import org.alrania.integration.data.project.IntegrationProject;

/**
 * Handles problems detected during the project loading process.
 */
public interface ProjectLoadingIssuesHandler {
    
    /**
     * An instance of {@linkplain ProjectLoadingIssuesHandler} that completely
     * ignore project loading issues. 
     */
    public static final ProjectLoadingIssuesHandler IGNORE = new ProjectLoadingIssuesHandler() {
        // Leaves both the project and the issues untouched, so loading goes on whatever was found,
        // including FATAL issues.
        @Override
        public void handle(
                IntegrationProject project,
                Collection<ProjectLoadingIssue> issues) {
            // Ignore issues - do nothing
        }
    };

    /**
     * Handles issues encountered during project loading or opening.
     * If the given loading issues can be fixed, this method is the
     * place to do so.
     * 
     * @param project the loaded project
     * @param issues a set of issues encountered
     */
    void handle(IntegrationProject project, Collection<ProjectLoadingIssue> issues);
}
