package org.alrania.integration.client.project.rename;

import org.alrania.integration.client.project.ProjectLocation;

/**
 * Decides whether a rename may overwrite an existing destination folder.
 */
public interface ProjectNameConflictResolver {

    public enum Resolution {
        OVERWRITE,
        CANCEL;
    }

    Resolution resolve(ProjectLocation conflictingProjectLocation);
}
