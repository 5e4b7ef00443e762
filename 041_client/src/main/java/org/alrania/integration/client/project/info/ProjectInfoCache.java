package org.alrania.integration.client.project.info;

import java.util.List;

import org.alrania.integration.data.project.IntegrationProject;

/**
 * Represents optional support for caching server information
 * locally on disk.
 */
public interface ProjectInfoCache {

    /**
     * Null caching. Any attempt to store project info in
     * ProjectInfoCache.EMPTY will be ignored, and a null
     * collection of projects will be returned if an attempt is made
     * to retrieve store project info using
     * ProjectInfoCache.EMPTY.
     */
    public static final ProjectInfoCache EMPTY = new ProjectInfoCache() {

        @Override
        public void storeProjects(List<IntegrationProject> projects) {
            /* do nothing */
        }

        @Override
        public List<IntegrationProject> getProjects() {
            // Callers must treat null as no cached data; EMPTY never returns a list, even after
            // storeProjects.
            return null;
        }

        @Override
        public void clear() {
            /* do nothing */
        }
    };

    /**
     * @return the cached project info from the server, or null if none found or failed to parse
     */
    public List<IntegrationProject> getProjects();

    /**
     * Store the downloaded project info locally.
     */
    public void storeProjects(List<IntegrationProject> projects);

    /**
     * Clear out the local cache, if present.
     */
    public void clear();
}
