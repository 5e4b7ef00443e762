package org.alrania.integration.client.project;

import org.alrania.integration.data.project.IntegrationProject;

public interface ProjectVersionHandler {
    /**
     * The manager stops at the first DENIED. After an ALLOWED, every later handler receives
     * UpgradeStrategy.AUTOMATIC instead of the caller's strategy.
     */
    enum PreLoadingResult {
        NOT_APPLICABLE,     // simply ignore the handler
        AUTOMATIC,          // continue automatically with upgrade
        ALLOWED,            // this handler requires/recommends an upgrade,
                            // so if allowed by user continue automatically with it
        DENIED              // deny the entire loading process if this handler says so
    }

    /**
     * Returning DENIED makes the whole load fail, and later handlers are not consulted.
     */
    PreLoadingResult preLoading(String projectName, ProjectFile projectFile, UpgradeStrategy strategy);

    /**
     * @return true if changes were made
     */
    boolean postLoading(IntegrationProject project, ProjectFile projectFile);
}
