package org.alrania.integration.client.project;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.alrania.application.log.ApplicationLog;

/**
 * Common log for the project data loading code.
 *
 * @see ProjectDataLoader
 */
public final class ProjectDataLoaderLog {

    /**
     * Logger keyed on ProjectDataLoader at INFO level, shared by all project data loading code.
     */
    public static final Logger LOG = ApplicationLog.getLogger(ProjectDataLoader.class, Level.INFO, true);

    /**
     * Holder for the shared logger only; never instantiated.
     */
    private ProjectDataLoaderLog() {
    }

}
