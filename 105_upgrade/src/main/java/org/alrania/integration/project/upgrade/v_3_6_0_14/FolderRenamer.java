/*
 * Renames the "Salesforce Wizards" folder and its subfolders for projects saved with any 3.6
 * version. postLoading stores the project, resets a change flag and scans the subfolders of each
 * root folder. Each matching folder is renamed, and its Queries and Upserts subfolders get the
 * AlraniaConnectNames root names. Wizard items held directly in it move into a shared-items folder
 * created beneath it. Rename failures are logged and do not stop the scan, and the returned flag
 * is true whenever a matching folder was found.
 */
package org.alrania.integration.project.upgrade.v_3_6_0_14;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.integration.client.project.ProjectFile;
import org.alrania.integration.client.project.ProjectVersionHandler;
import org.alrania.integration.client.project.UpgradeStrategy;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.AlraniaConnectNames;
import org.alrania.integration.data.entity.RootFolder;
import org.alrania.integration.data.entity.SalesforceUtils;
import org.alrania.integration.data.entity.sfdc.SalesforceProjectFolders;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.util.name.IllegalNameException;
import org.alrania.util.version.Version;

/**
 * For projects saved with 3.6, renames the "Salesforce Wizards" folder and its Queries/Upserts
 * subfolders to the Alrania Connect names. It also moves wizard items held directly in that
 * folder into a shared-items folder.
 */
final class FolderRenamer implements ProjectVersionHandler
{
    /**
     * Matched with equals, so the folder name must agree exactly, including case.
     */
    private final String oldRootName = "Salesforce Wizards";

    private final String oldQueriesName = "Queries";
    private final String oldUpsertsName = "Upserts";

    /**
     * Set at the start of each postLoading call so the helper methods can insert entities into
     * this project.
     */
    private IntegrationProject project;
    /**
     * Reset to false on each postLoading call, so a reused handler reports only the current
     * project.
     */
    private boolean changeDetected;

    @Override
    public PreLoadingResult preLoading(
        String projectName,
        ProjectFile file,
        UpgradeStrategy strategy)
    {
        // no need to ask if automatic upgrade will be performed
        return PreLoadingResult.AUTOMATIC;
    }

    @Override
    public boolean postLoading(IntegrationProject project, ProjectFile file)
    {
        this.project = project;
        changeDetected = false;

        // only projects saved with 3.6 need this work
        if (isAffectedVersion(file))
        {
            for (RootFolder rootFolder : project.getAllRootFolders())
            {
                processRootFolder(rootFolder);
            }
        }

        return changeDetected;
    }

    private boolean isAffectedVersion(ProjectFile file)
    {
        Version version = file.getVersionSavedWith();
        return version.getMajorVersion() == 3 &&
               version.getMinorVersion() == 6;
    }

    private void processRootFolder(RootFolder rootFolder)
    {
        for (Folder folder : rootFolder.getAllSubFolders())
        {
            String name = folder.getName();

            if (oldRootName.equals(name))
            {
                // Set as soon as the folder is found, before renaming, so it stays true even if a
                // rename below fails and is only logged.
                changeDetected = true;
                processWizardRoots(folder);
            }
        }
    }

    private void processWizardRoots(Folder oldRootFolder)
    {
        // The root is renamed first; its subfolders and items are processed afterwards.
        setNewFolderName(oldRootFolder, "Alrania Connect\u2122");

        processWizardTypeRoots(oldRootFolder);
        processSharedItems(oldRootFolder);
    }

    private void processWizardTypeRoots(Folder oldRootFolder)
    {
        for (Folder folder : oldRootFolder.getAllSubFolders())
        {
            String name = folder.getName();

            if (oldQueriesName.equals(name))
            {
                // Only subfolders named exactly Queries or Upserts are renamed; any other
                // subfolder keeps its name.
                setNewFolderName(folder, AlraniaConnectNames.QUERIES_ROOT_NAME);
            }
            else if (oldUpsertsName.equals(name))
            {
                setNewFolderName(folder, AlraniaConnectNames.UPSERTS_ROOT_NAME);
            }
        }
    }

    private void processSharedItems(Folder oldRootFolder)
    {
        Folder sharedFolder = null;
        // The shared folder takes the old root's item type.
        EntityType type = oldRootFolder.getItemType();

        for (IntegrationEntity entity : oldRootFolder.getAllItems())
        {
            if (SalesforceUtils.isSalesforceWizardObject(entity))
            {
                // Created lazily on the first wizard item, so a folder with no such items gets no
                // empty shared folder, and later items reuse the same one.
                if (sharedFolder == null)
                {
                    sharedFolder = SalesforceProjectFolders.createSharedItemsFolder(type);
                    project.insertEntity(sharedFolder, oldRootFolder);
                }

                // Each item's parent is cleared first, then the item is inserted into the shared
                // folder.
                entity.setParent(null);
                project.insertEntity(entity, sharedFolder);
            }
        }
    }

    private void setNewFolderName(Folder folder, String name)
    {
        try
        {
            folder.setName(name);
        }
        catch (IllegalNameException e)
        {
            // A rejected name leaves the folder unchanged; the exception goes to the error log and
            // the caller carries on.
            ErrorLog.log(getClass(), null, e);
        }
    }
}
