package org.alrania.integration.data.entity.sfdc;

import java.util.Collection;
import java.util.List;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.EntityUtils;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.AlraniaConnectNames;
import org.alrania.integration.data.entity.RootFolder;
import org.alrania.integration.data.project.IntegrationProject;

/**
 * Salesforce project folders.
 *
 */
public final class SalesforceProjectFolders {

    private final IntegrationProject project;
    private final String typeName;

    /**
     * The wizard type folder name comes from the type given here. The type arguments of the
     * methods below only pick the root folder and the new folder's type.
     */
    public SalesforceProjectFolders(IntegrationProject project, EntityType type) {
        this.project = project;
        this.typeName = getTypeName(type);
    }

    private static String getTypeName(EntityType type) {
        return type.getPlural();
    }

    public Folder findWizardsRoot(EntityType type) {
        return project.getRootFolder(type).findSubFolder(
                "Alrania Connect\u2122");
    }

    public Folder createWizardsRoot(EntityType type) {
        return new Folder("Alrania Connect\u2122", type);
    }

    /**
     * Returns null when the wizards root is missing or has no sub folder with this type name.
     */
    public Folder findWizardTypeRoot(EntityType type) {
        Folder wizardsRoot = findWizardsRoot(type);
        return wizardsRoot == null ? null : wizardsRoot.findSubFolder(typeName);
    }

    public Folder createWizardTypeRoot(EntityType type) {
        return new Folder(typeName, type);
    }

    /**
     * Returns null when there is no wizards root; nothing is created here.
     */
    public Folder findSharedItemsFolder(EntityType type) {
        Folder wizardsRoot = findWizardsRoot(type);
        if (wizardsRoot == null) {
            return null;
        }
        String name = AlraniaConnectNames.getSharedSalesforceItemsFolderName(type);
        return wizardsRoot.findSubFolder(name);
    }

    public static Folder createSharedItemsFolder(EntityType type) {
        String name = AlraniaConnectNames.getSharedSalesforceItemsFolderName(type);
        return new Folder(name, type);
    }

    /**
     * Renames the sub folders of all root folders whose names start with "Alrania Connect"
     * without being exactly the Alrania Connect folder name, using the available child name
     * for the Alrania Connect folder.
     * @param project the integration project
     */
    public static void correctAlraniaConnectFolderNamesInDownloadedProject(IntegrationProject project) {
        // Each matching folder is renamed to the name getAvailableChildName returns for the
        // Alrania Connect folder name within that root folder.
        for (RootFolder rootFolder : (Collection<RootFolder>) (Collection) project.getAllRootFolders()) {
            for (Folder folder : (List<Folder>) (List) rootFolder.getAllSubFolders()) {
                if (isProbablyAlraniaConnectFolder(folder)) {
                    folder.setName(EntityUtils.getAvailableChildName(rootFolder,
                            "Alrania Connect\u2122"));
                }
            }
        }
    }

    /**
     * True for any other name starting with "Alrania Connect", never for the exact folder name,
     * so folders that already have the right name are left alone.
     */
    private static boolean isProbablyAlraniaConnectFolder(Folder folder) {
        String name = folder.getName();
        return name.startsWith("Alrania Connect")
                && !name.equals("Alrania Connect\u2122");
    }

}
