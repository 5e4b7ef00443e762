/*
 * Prepares a project's source and target root folders by wrapping each in SourceFolders or
 * TargetFolders and calling prepare with a create flag. Only prepareNewProject sets that flag, and
 * only when the client is the data loader. forExistingProject returns an instance without
 * preparing anything.
 */
package org.alrania.integration.client.project;

import org.alrania.integration.client.info.ClientInfo;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.LocatableFolders;
import org.alrania.integration.data.entity.SourceFolders;
import org.alrania.integration.data.entity.TargetFolders;
import org.alrania.integration.data.project.IntegrationProject;

final class SourceAndTargetFolders {
    public static void prepareNewProject(IntegrationProject newProject) {
        SourceAndTargetFolders instance = new SourceAndTargetFolders(newProject);
        instance.createIfNotThere = ClientInfo.isDataLoader();
        instance.prepare();
    }

    public static void prepareExistingProject(IntegrationProject project) {
        new SourceAndTargetFolders(project).prepare();
    }

    public static SourceAndTargetFolders forExistingProject(IntegrationProject project) {
        return new SourceAndTargetFolders(project);
    }

    private final IntegrationProject project;
    /**
     * False unless prepareNewProject sets it, so existing projects pass false to each prepare
     * call.
     */
    private boolean createIfNotThere;

    private SourceAndTargetFolders(IntegrationProject project) {
        this.project = project;
    }

    private void prepare() {
        // Source folders are prepared before target folders.
        prepare(new SourceFolders(project.getRootFolder(EntityType.Source)));
        prepare(new TargetFolders(project.getRootFolder(EntityType.Target)));
    }

    private void prepare(LocatableFolders folders) {
        folders.prepare(createIfNotThere);
    }
}
