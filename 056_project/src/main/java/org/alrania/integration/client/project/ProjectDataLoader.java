package org.alrania.integration.client.project;

import java.util.List;
import java.util.Set;

import org.alrania.integration.data.entity.EntityDescriptor;
import org.alrania.system.callback.Receiver;

/**
 * Responsible to provide the data in order to recreate a project.
 */
public interface ProjectDataLoader {

    /**
     * Loads the project.
     *
     * @param tracker service to track the status of the load
     * @return the issues found when loading the project
     * @throws InterchangeLoadingException if the project can't be loaded
     */
    Set<ProjectLoadingIssue> loadProject(ProjectLoadingTracker tracker)
        throws InterchangeLoadingException;

    /**
     * Each deleted item found is passed to the callback.
     */
    void loadDeletedItems(Receiver<EntityDescriptor> callback) throws InterchangeLoadingException;

    /**
     * Declares no checked exception, unlike the other load methods.
     */
    void loadUiData();

    /**
     * @return recently restored plugin data
     * @throws InterchangeLoadingException if an error occurs
     */
    ProjectPipelinePluginStore loadPluginInfo() throws InterchangeLoadingException;

    List<EntityDescriptor> getEntitiesToDisplayOnStartUp();

    EntityDescriptor getActiveEntityOnStartUp();

    List<EntityDescriptor> getExpandedOnStartUp();

}
