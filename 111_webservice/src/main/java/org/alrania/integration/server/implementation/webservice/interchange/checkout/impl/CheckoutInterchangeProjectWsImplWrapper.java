/*
 * Downloads project data from the checkout web service and rebuilds it as IntegrationProject
 * trees. Each public call first obtains a service stub through getCheckoutInterchangeData, which
 * also stores the user name, password hash and server name that later service calls send.
 * getProjectTree runs a fixed sequence: the projects table fills m_integrationProjectMap; the
 * folders table fills m_folderIdFolderMap and attaches folders to project root folders; the
 * folder-item table fills m_itemIdParentFolderListMap; then schedules and operations are placed
 * into folders or root folders. These maps are instance fields and are never cleared, so a second
 * getProjectTree on the same instance adds to what the first call built. Thread interruption is
 * checked around the remote calls and reported through callback.cancelled().
 */
package org.alrania.integration.server.implementation.webservice.interchange.checkout.impl;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import javax.xml.rpc.ServiceException;

import org.alrania.collections.StringKeyValuePairs;
import org.alrania.integration.client.project.info.DownloadProjectInfoCallback;
import org.alrania.integration.client.server.ServerCallback;
import org.alrania.integration.client.server.webservice.WebServiceConfiguration;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.integration.data.entity.RootFolder;
import org.alrania.integration.data.entity.id.FolderId;
import org.alrania.integration.data.entity.id.IntegrationProjectId;
import org.alrania.integration.data.entity.sfdc.SalesforceProjectFolders;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.script.de.DefaultGlobalDataElements;
import org.alrania.integration.server.implementation.webservice.interchange.checkout.client.CheckoutInterchangeData;
import org.alrania.integration.server.implementation.webservice.interchange.checkout.client.CheckoutInterchangeDataServiceLocator;
import org.alrania.integration.server.implementation.webservice.interchange.checkout.client.DownloadDataHolder;
import org.alrania.integration.server.implementation.webservice.interchange.checkout.client.InterchangeDataHolder;
import org.alrania.integration.server.implementation.webservice.interchange.checkout.client.InterchangeDataRow;
import org.alrania.integration.server.implementation.webservice.interchange.checkout.client.InterchangeDataTable;
import org.alrania.integration.server.implementation.webservice.interchange.checkout.client.RequiredFiles;

public final class CheckoutInterchangeProjectWsImplWrapper {

    private static final String SERVICE_NAME = "konga_checkout_interchange_data";

    /**
     * These three fields are set only by getCheckoutInterchangeData, so they stay null, and
     * getServerName returns null, until a connection has succeeded.
     */
    private String serverName;
    private String user;
    private String password;

    private final WebServiceConfiguration wsConfiguration;
    private final Iterable<EntityType> supportedTypes;

    private Logger logger = Logger.getAnonymousLogger();

    public CheckoutInterchangeProjectWsImplWrapper(WebServiceConfiguration wsConfiguration,
            Iterable<EntityType> supportedTypes) {
        this.wsConfiguration = wsConfiguration;
        this.supportedTypes = supportedTypes;
    }

    public void setLogger(Logger logger) {
        this.logger = logger;
    }

    /**
     * configureWebservice writes the endpoint URL into builder and returns false when login failed
     * or was cancelled; this method then returns null, and every caller returns null as well. The
     * credentials are read after configuring so that they match the login that just ran.
     */
    private CheckoutInterchangeData getCheckoutInterchangeData(ServerCallback callback) throws ServiceException {
        CheckoutInterchangeDataServiceLocator locator = new CheckoutInterchangeDataServiceLocator();
        StringBuilder builder = new StringBuilder();
        if (!wsConfiguration.configureWebservice(locator, SERVICE_NAME, builder, callback)) {
            logger.info("Aborted the download process since login failed or was canceled");
            return null;
        }                
        user = wsConfiguration.getUserName();
        password = wsConfiguration.getPasswordHash();
        serverName = wsConfiguration.getServerName();
        logger.info("Connected as " + user + "@" + serverName + ". " + "URL = " + builder);
        
        // set the new endpoint to the one in the web service configuration
        locator.setkonga_checkout_interchange_dataEndpointAddress(builder.toString());
        return locator.getkonga_checkout_interchange_data();
    }

    public String getServerName() {
        return serverName;
    }

    public DownloadDataHolder downloadProject(String GUID, ServerCallback callback) throws RemoteException,
            ServiceException {
        CheckoutInterchangeData ws = getCheckoutInterchangeData(callback);
        if (ws == null) {
            return null;
        }
        logger.info("Asking the server for project definitions");
        // The stored user name and password hash are sent with the GUID; the method returns null
        // instead of throwing if the connection was aborted.
        return ws.downloadIntegrationProject(user, password, GUID);
    }

    public RequiredFiles downloadFiles(int iProjectID, String sFolderName, ServerCallback callback) throws ServiceException,
            RemoteException {
        CheckoutInterchangeData ws = getCheckoutInterchangeData(callback);
        if (ws == null) {
            return null;
        }

        // Interruption is checked before and after the remote call so that a cancelled download
        // does not return data; isInterrupted leaves the flag set for the caller.
        if (Thread.currentThread().isInterrupted()) {
            callback.cancelled();
            return null;
        }
        final RequiredFiles requiredFiles = ws.downloadRequiredFiles(user, password, iProjectID, sFolderName);

        if (Thread.currentThread().isInterrupted()) {
            callback.cancelled();
            return null;
        }
        return requiredFiles;
    }

    public List<IntegrationProject> getProjectTree(DownloadProjectInfoCallback callback) throws RemoteException,
            ServiceException {
        CheckoutInterchangeData ws = getCheckoutInterchangeData(callback);
        if (ws == null) {
            return null;
        }
        if (Thread.currentThread().isInterrupted()) {
            callback.cancelled();
            return null;
        }

        InterchangeDataHolder dataHolder = ws.getOperationTree(user, password);

        if (Thread.currentThread().isInterrupted()) {
            callback.cancelled();
            return null;
        }
        
        // The order matters: folders need the project map to find root folders, folder-item rows
        // need the folder map, and entity placement needs the item-to-folder lists built just
        // before it.
        buildProjectTreeCheckoutMaps(dataHolder.getInterchangeProjectsTab());
        addFolders(dataHolder);
        buildFolderItemStructure(dataHolder);
        addEntities(dataHolder.getSchedulesTab(), new DownloadScheduleHandler());
        addEntities(dataHolder.getOperationsTab(), new DownloadOperationHandler());
        // Runs after all items are placed, so the name correction sees complete projects.
        correctAlraniaConnectFolderNames();

        if (Thread.currentThread().isInterrupted()) {
            callback.cancelled();
            return null;
        }
        // Returns a new list of the map's values, in HashMap order rather than server row order.
        return Lists.newArrayList(m_integrationProjectMap.values());
    }

    private void correctAlraniaConnectFolderNames() {
        for (IntegrationProject curProj : m_integrationProjectMap.values()) {
            SalesforceProjectFolders.correctAlraniaConnectFolderNamesInDownloadedProject(curProj);
        }
    }

    // the map of IntegrationProjects contained in the dataholder. Each IntegrationProject's sub-folders hierarchy is built when
    // building m_folderIdFolderMap.
    private final Map<IntegrationProjectId, IntegrationProject> m_integrationProjectMap = Maps.newHashMap();

    /**
     * Creates one empty project shell per row, keyed by project ID; a later row with an equal ID
     * replaces the earlier shell. A missing table leaves the map unchanged.
     */
    private void buildProjectTreeCheckoutMaps(InterchangeDataTable projectsTab) {
        if (projectsTab == null) {
            return;
        }
        InterchangeDataParser parser = new InterchangeDataParser(projectsTab);
        for (InterchangeDataRow row : projectsTab.getRows()) {
            StringKeyValuePairs pairs = parser.parse(row);
            String sProjectName = pairs.getString("interchangeproject_name");
            String sIntegrationProjectID = pairs.getString("interchangeproject_id");
            final IntegrationProjectId itemId = (IntegrationProjectId) EntityType.Project
                    .getIntegrationId(sIntegrationProjectID);
            IntegrationProject integrationProject = IntegrationProject.createExistingProjectShell(sProjectName, itemId,
                    supportedTypes);
            integrationProject.setGlobalDataElements(new DefaultGlobalDataElements());
            m_integrationProjectMap.put(itemId, integrationProject);
        }
    }

    /**
     * Yields null when the project is unknown, so the caller can report a folder it cannot attach.
     */
    private RootFolder getRootFolder(EntityType itemType, IntegrationProject interchangeProject) {
        if (interchangeProject != null) {
            return interchangeProject.getRootFolder(itemType);
        }
        return null;
    }

    /**
     * Holds a folder together with the parent ID it could not be attached to yet, so the
     * attachment can be retried once all rows have been read.
     */
    private static final class OrphanFolder {
        private final Folder m_RUFolder;
        private final FolderId m_parentFolderId;

        OrphanFolder(Folder folder, FolderId parentFolderId) {
            m_RUFolder = folder;
            m_parentFolderId = parentFolderId;
        }

        public Folder getFolder() {
            return m_RUFolder;
        }

        public FolderId getParentFolderId() {
            return m_parentFolderId;
        }
    }

    private FolderId getFolderId(String sFolderID) {
        // an empty ID means there is no folder
        if (sFolderID.length() == 0) {
            return null;
        }
        
        return (FolderId) EntityType.Folder.getIntegrationId(sFolderID);
    }

    private final Map<FolderId, Folder> m_folderIdFolderMap = Maps.newHashMap();

    private void addFolders(InterchangeDataHolder dataHolder) {
        InterchangeDataTable foldersTab = dataHolder.getFoldersTab();
        if (foldersTab == null) {
            return;
        }
        InterchangeDataParser parser = new InterchangeDataParser(foldersTab);

        // Zero acts as the "nothing looked up yet" marker, so the first row's type ID triggers the
        // first lookup.
        int iPrevContentsEntityType = 0; // not a valid entity type ID
        EntityType itemType = null;

        // rows are not necessarily in order. It may happen that a folder has its parent specified but not yet created, for example.
        // So, put aside folders that have a ParentFolder assigned, but does not have its parent folder created yet.
        List<OrphanFolder> orphanFolders = Lists.newArrayList();

        //
        // The table contains all folders of the system
        //
        for (InterchangeDataRow row : foldersTab.getRows()) {
            StringKeyValuePairs pairs = parser.parse(row);
            int iContentsEntityType = pairs.getInt("contentsentitytype_id");
            if (iContentsEntityType != iPrevContentsEntityType) {
                // rows are usually grouped by content type, so we avoid looking up the itemType at every row.
                iPrevContentsEntityType = iContentsEntityType;
                itemType = EntityType.fromId(iPrevContentsEntityType);
            }

            FolderId folderId = getFolderId(pairs.get("folder_id"));
            FolderId parentFolderId = getFolderId(pairs.get("parentfolder_id"));

            String sFolderName = pairs.get("folder_name");
            Folder newFolder = new Folder(folderId, sFolderName, itemType);
            // Every folder is registered before its parent is resolved, including orphans, so that
            // after the loop the map holds every folder in the table.
            m_folderIdFolderMap.put(folderId, newFolder);

            IntegrationProject intProject = null;
            String sParentProjectId = pairs.getString("interchangeproject_id");
            // Without a project ID, intProject stays null; a top-level folder is then only
            // reported and not attached.
            if (sParentProjectId != null) {
                IntegrationProjectId parentProjectId = (IntegrationProjectId) EntityType.Project.getIntegrationId(sParentProjectId);
                intProject = m_integrationProjectMap.get(parentProjectId);
            }

            if (parentFolderId == null) {
                // This folder is a root folder (i.e. a direct child of the project).
                RootFolder rootFolder = getRootFolder(itemType, intProject);
                if (rootFolder == null) {
                    System.out.println("Failed to find RootFolder for Folder " + newFolder.getName());
                }
                else {
                    rootFolder.addSubFolder(newFolder);
                }
            } else {
                // A parent from an earlier row is attached at once; a parent that appears in a
                // later row puts the folder on the orphan list.
                Folder parentFolder = m_folderIdFolderMap.get(parentFolderId);
                if (parentFolder == null) {
                    // it has a parent folder Id but that folder has not been created yet
                    orphanFolders.add(new OrphanFolder(newFolder, parentFolderId));
                } else {
                    parentFolder.addSubFolder(newFolder);
                }
            }
        }

        // handle orphan folders now: they have a parent folder ID but their parent has not been created yet.
        int iOrphansFound = orphanFolders.size();
        // Example: rows C(parent B), B(parent A), A(top level) in that order leave C and B as
        // orphans, but all three are in the map by now, so one pass attaches both. Only parents
        // whose IDs never appear in the table survive a pass.
        while (iOrphansFound > 0) {
            int iDebugCurrentOrphanFound = iOrphansFound;
            // There is no increment after a removal because remove shifts the next orphan into the
            // same index; the bound is refreshed to the new size.
            for (int iCurOrphan = 0; iCurOrphan < iOrphansFound;) {
                Folder orphanFolder = orphanFolders.get(iCurOrphan).getFolder();
                FolderId orphanFolderParentFolderId = orphanFolders.get(iCurOrphan).getParentFolderId();
                Folder parFolder = m_folderIdFolderMap.get(orphanFolderParentFolderId);
                if (parFolder != null) {
                    parFolder.addSubFolder(orphanFolder);
                    orphanFolders.remove(iCurOrphan);
                    iOrphansFound = orphanFolders.size();
                } else {
                    ++iCurOrphan;
                }
            }

            // If a whole pass attached nothing, another pass cannot change the result, so the
            // leftovers are reported and the loop stops instead of running forever.
            if (iDebugCurrentOrphanFound == iOrphansFound) {
                // means that none of the remaining orphans were put in their folder: abort
                System.err
                        .println("Warning: The following folders could not be assigned to another folder:");
                for (OrphanFolder curOrphan : orphanFolders) {
                    System.err.println(curOrphan.getFolder().getName() + " with ParentFolder_ID = "
                            + curOrphan.getParentFolderId().toString());
                }
                break;
            }
        }
    }

    // m_itemIdParentFolderListMap is filled by buildFolderItemStructure().
    // For each Item ID, the list of folders is created (i.e. all folders to which the item was assigned).
    private final Map<IntegrationEntityId, List<Folder>> m_itemIdParentFolderListMap = Maps.newHashMap();

    /**
     * Every folder seen for an item is recorded. Later rows for the same item append to the
     * existing list.
     */
    private void addEntityToFolder(IntegrationEntityId sItemId, Folder parentFolder) {
        List<Folder> folderList = m_itemIdParentFolderListMap.get(sItemId);
        if (folderList == null) {
            folderList = Lists.newArrayList();
            m_itemIdParentFolderListMap.put(sItemId, folderList);
        }
        // Folders are recorded in folder-item row order; addEntityToFolderOrProject takes them
        // from the front.
        folderList.add(parentFolder);
    }

    /**
     * Only rows whose parent folder was loaded by addFolders are recorded, so this must run after
     * addFolders.
     */
    private void buildFolderItemStructure(InterchangeDataHolder dataHolder) {
        if (dataHolder == null) {
            throw new IllegalArgumentException("dataHolder is null.");
        }

        InterchangeDataTable folderItemTab = dataHolder.getFolderItemTab();
        // the FolderItem table may be missing
        if (folderItemTab == null) {
            return;
        }
        InterchangeDataParser parser = new InterchangeDataParser(folderItemTab);

        //
        // Determine which folder an item belongs to.
        //
        for (InterchangeDataRow row : folderItemTab.getRows()) {
            StringKeyValuePairs pairs = parser.parse(row);
            String sParentFolderID = pairs.get("parentfolder_id");
            FolderId parentFolderId = getFolderId(sParentFolderID);
            // Rows with an empty parent ID record nothing, so the item later falls through to its
            // project's root folder.
            if (parentFolderId != null) {
                Folder curFolder = m_folderIdFolderMap.get(parentFolderId);
                if (curFolder == null) {
                    // has never been assigned or does not belong to this project
                    continue;
                }
                int iItemTypeId = pairs.getInt("entitytype_id");
                String sChildId = pairs.get("item_id");
                EntityType itemFileType = EntityType.fromId(iItemTypeId);
                // The key is the entity ID typed by the row's entity type; placement later looks
                // it up with entity.getID().
                IntegrationEntityId itemId = itemFileType.getIntegrationId(sChildId);
                addEntityToFolder(itemId, curFolder);
            }
        }
    }
    

    /**
     * A row is skipped when the handler returns null, when it throws ItemCheckoutException (a
     * warning is printed), when the row has no project ID, or when the project was not loaded by
     * buildProjectTreeCheckoutMaps.
     */
    private void addEntities(InterchangeDataTable dataTab, DownloadEntityHandler handler) {
        if (dataTab == null) {
            return;
        }

        InterchangeDataParser parser = new InterchangeDataParser(dataTab);
        for (InterchangeDataRow row : dataTab.getRows()) {
            StringKeyValuePairs pairs = parser.parse(row);
            IntegrationEntity item = null;
            try {
                item = handler.createEntity(pairs);
                if (item == null) {
                    continue;
                }
            } catch (ItemCheckoutException e) {
                // it is a normal occurrence when a user does not have enough permissions.
                System.err.println("Warning: " + e.getMessage());
                continue;
            }

            String sProjectID = pairs.getString("interchangeproject_id");
            if (sProjectID == null) {
                continue;
            }
            IntegrationProjectId parentProjectId = (IntegrationProjectId) EntityType.Project.getIntegrationId(sProjectID);
            IntegrationProject interchangeProject = m_integrationProjectMap.get(parentProjectId);

            if (interchangeProject == null) {
                // GUID is not null but the parent project is not known, likely because the user may not see the project.
                System.err.println(item + " belongs to the project with GUID " + parentProjectId
                        + " but the user does not have access to the project itself. Skipping it.");
                continue;
            }
            addEntityToFolderOrProject(item, interchangeProject);
        }
    }

    /**
     * The first recorded folder is used and then removed, so repeated rows for one item spread it
     * across its folders. For example, with folders [F1, F2], the first row goes to F1, the second
     * to F2 and a third to the root folder.
     */
    private void addEntityToFolderOrProject(IntegrationEntity entity, IntegrationProject interchangeProject) {
        List<Folder> folderList = m_itemIdParentFolderListMap.get(entity.getID());
        if (folderList != null && !folderList.isEmpty()) {
            folderList.get(0).addItem(entity);
            folderList.remove(0);
        } else {
            // item is not part of a folder: it is a direct child of the project
            interchangeProject.getRootFolder(entity.getEntityType()).addItem(entity);
        }
    }
}
