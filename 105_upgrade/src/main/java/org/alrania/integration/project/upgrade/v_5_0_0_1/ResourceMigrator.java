/*
 * Migrates a project's entity settings before the project loads and removes leftover folders
 * afterwards. preLoading lets DefaultPreLoader consult the upgrade strategy. Only when that is
 * allowed does it run the entity-settings and file-resources upgrades against the Entity settings
 * folder. postLoading then deletes that folder's subfolders. The folder found in preLoading is
 * kept in a field, so both calls must reach the same instance, in that order.
 */
package org.alrania.integration.project.upgrade.v_5_0_0_1;

import java.io.File;
import java.util.ArrayList;

import org.alrania.integration.client.entity.settings.sqlite.EntitySettingsUpgrade;
import org.alrania.integration.client.entity.settings.sqlite.FileResourcesUpgrade;
import org.alrania.integration.client.entity.settings.sqlite.SQLiteEntityResources;
import org.alrania.integration.client.project.ProjectFile;
import org.alrania.integration.client.project.ProjectFolders;
import org.alrania.integration.client.project.ProjectVersionHandler;
import org.alrania.integration.client.project.UpgradeStrategy;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.project.upgrade.DefaultPreLoader;
import org.alrania.io.Folder;

final class ResourceMigrator implements ProjectVersionHandler
{
    /**
     * Stays null unless the migration ran; postLoading uses that to skip deletion.
     */
    private volatile Folder settingsFolder;

    @Override
    public PreLoadingResult preLoading(
        String projectName,
        ProjectFile projectFile,
        UpgradeStrategy strategy)
    {
        DefaultPreLoader preLoader = new DefaultPreLoader(projectName, projectFile, strategy);
        // run completes before getResult on this thread, so for the three handled instructions the
        // latch is already released and getResult returns without waiting.
        preLoader.run();
        PreLoadingResult result = preLoader.getResult();

        if (result == PreLoadingResult.ALLOWED)
        {
            doMigration(projectFile.getParentFolder());
        }

        // The preloader's verdict is returned unchanged, ALLOWED or DENIED.
        return result;
    }

    private void doMigration(File projectFolder)
    {
        settingsFolder = ProjectFolders
            .getSettingsFolder(projectFolder)
            .subFolder("Entity");

        SQLiteEntityResources resources = SQLiteEntityResources.inFolder(settingsFolder);

        try
        {
            // Entity settings are upgraded before file resources, and both upgrades share one
            // resources handle.
            new EntitySettingsUpgrade(settingsFolder, resources).runUpgrade();
            new FileResourcesUpgrade(settingsFolder, resources).runUpgrade();
        }
        finally
        {
            // Resources are closed even when an upgrade throws; the exception still propagates out
            // of preLoading.
            resources.close(new ArrayList<>());
        }
    }

    @Override
    public boolean postLoading(IntegrationProject project, ProjectFile projectFile)
    {
        deleteOldFiles();
        // Returns true whether or not anything was deleted.
        return true;
    }

    private void deleteOldFiles()
    {
        if (settingsFolder == null)
        {
            // no migration ran, so there is nothing to delete
            return;
        }

        for (Folder fileFolder : settingsFolder.listSubFolders())
        {
            // Every subfolder of the Entity settings folder is deleted; files held directly in it
            // are left.
            fileFolder.delete();
        }
    }
}
