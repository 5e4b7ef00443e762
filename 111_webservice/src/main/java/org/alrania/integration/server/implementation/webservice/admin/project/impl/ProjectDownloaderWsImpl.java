/*
 * Downloads an integration project from the server and writes it out as a project folder inside a
 * local directory. downloadProject fetches the project definitions and wraps them in a
 * DownloadedDataWrapper, rebuilds the folder tree, places the items and runs the post-assembly
 * hooks. Then, holding the global IntegrationProjectLock, it creates a temporary managed project,
 * fetches the required files, restores permissions, plugins, JTR files and entity resources, saves
 * the project, and copies it to downloadDirectory/projectName. The outcome goes to the callback
 * through downloadCompleted or caught, and a finally block closes and deletes the temporary
 * project and releases the lock.
 */
package org.alrania.integration.server.implementation.webservice.admin.project.impl;

import com.google.common.collect.Maps;
import com.alrania.integration.client.admin.project.DownloadLog;
import com.alrania.integration.client.admin.project.ProjectDownloader;
import com.alrania.integration.client.admin.project.ProjectDownloaderCallback;
import com.alrania.integration.data.download.ItemDownloadConfig;

import java.io.File;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Date;
import java.util.Map;
import java.util.zip.DataFormatException;

import javax.xml.rpc.ServiceException;

import org.apache.commons.io.FileUtils;
import org.alrania.application.appdir.ApplicationTempFolder;
import org.alrania.application.cache.DataCacheException;
import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.extension.ExtensionObjectService;
import org.alrania.application.filestore.FileCollisionResolver;
import org.alrania.application.filestore.FileStore;
import org.alrania.application.filestore.FileStoreException;
import org.alrania.integration.client.project.ManagedProject;
import org.alrania.integration.client.project.ProjectLocation;
import org.alrania.integration.client.project.ProjectManager;
import org.alrania.integration.client.project.permission.PermissionsManager;
import org.alrania.integration.client.project.permission.PermissionsStorageException;
import org.alrania.integration.client.server.webservice.CppWebServiceConfiguration;
import org.alrania.integration.client.server.webservice.CppWebServiceServerCall;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.RootFolder;
import org.alrania.integration.data.entity.id.IntegrationProjectId;
import org.alrania.integration.data.entity.sfdc.SalesforceProjectFolders;
import org.alrania.integration.data.persist.InterchangeSavingException;
import org.alrania.integration.data.project.DownloadInfo;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.project.IntegrationProjectLock;
import org.alrania.integration.server.implementation.webservice.interchange.checkout.client.DownloadDataHolder;
import org.alrania.integration.server.implementation.webservice.interchange.checkout.client.RequiredFile;
import org.alrania.integration.server.implementation.webservice.interchange.checkout.client.RequiredFiles;
import org.alrania.integration.server.implementation.webservice.interchange.checkout.impl.CheckoutInterchangeProjectWsImplWrapper;
import org.alrania.system.callback.Receiver;
import org.alrania.util.zip.ZipUtils;

/**
 * The only field is the final projectManager, so all per-download state lives in locals and is
 * passed between the private helpers.
 */
public final class ProjectDownloaderWsImpl extends CppWebServiceServerCall implements ProjectDownloader {

    /**
     * Supplies the supported entity types for the server clients and the wrapper, and creates and
     * closes the temporary managed project.
     */
    private final ProjectManager projectManager;

    public ProjectDownloaderWsImpl(CppWebServiceConfiguration configuration, ProjectManager projectManager) {
        // The configuration passed to the superclass is read back through getConfiguration()
        // whenever a server client is built.
        super(configuration);
        this.projectManager = projectManager;
    }

    /**
     * Attaches every downloaded entity of one type, in the order the wrapper returns them,
     * delegating placement of each entity to addItem.
     */
    private void addItems(IntegrationProject project, DownloadedDataWrapper downloadedData, EntityType itemType)
            throws Exception {

        DownloadLog.LOG.info("Adding " + itemType.getPlural() + " to the downloaded project.");

        for (final IntegrationEntity item : downloadedData.getIntegrationEntities(itemType)) {

            addItem(project, downloadedData, item);
        }

        DownloadLog.LOG.fine("Done adding " + itemType.getPlural() + ".");
    }

    /**
     * Returns the project's root folder for the type, or throws when there is none. That exception
     * travels up through addFoldersToProject or addItem to the try block in downloadProject, which
     * passes it to callback.caught and abandons the download.
     */
    private static RootFolder getValidRootFolder(IntegrationProject project, EntityType entityType) throws Exception {

        RootFolder result = project.getRootFolder(entityType);

        if (result == null) {

            throw new Exception("This version of the Alrania Studio can not download projects containing "
                    + entityType.getPlural() + ".");
        }

        return result;
    }

    /**
     * An item whose parent folder the wrapper resolves goes into that folder; otherwise it goes
     * into the root folder for its entity type.
     */
    private void addItem(IntegrationProject project, DownloadedDataWrapper downloadedData, IntegrationEntity item)
            throws Exception {

        final Folder parentFolder = downloadedData.getParentFolder(item);

        if (parentFolder != null) {

            parentFolder.addItem(item);

        } else {

            getValidRootFolder(project, item.getEntityType()).addItem(item);
        }
    }

    /**
     * Must run before addNonFoldersToProject so that the folders items are added to are already
     * hung under their parents or root folders.
     */
    private void addFoldersToProject(IntegrationProject project, DownloadedDataWrapper downloadedData) throws Exception {

        DownloadLog.LOG.info("Constructing the folder structure in the downloaded project.");

        for (final Folder folder : downloadedData.getFolders()) {

            final EntityType entityType = folder.getItemType();
            // A folder with no resolvable parent is placed directly under the root folder for the
            // item type it holds.
            final Folder parentFolder = downloadedData.getParentFolder(folder);

            if (parentFolder != null) {

                parentFolder.addSubFolder(folder);

            } else {

                getValidRootFolder(project, entityType).addSubFolder(folder);
            }

            DownloadLog.LOG.finer(String.format("Added the %s folder %s (%s) to the project.",
                    folder.getItemType(), folder.getName(), folder.getID().toString()));
        }

        DownloadLog.LOG.fine("Done constructing the folder structure.");
    }

    private static boolean isUrl(String path) {

        return (path.indexOf("://") != -1);
    }

    // Returns true if the download has been canceled.
    private boolean downloadFiles(FileStore projectFileStore, DownloadedDataWrapper downloadedData,
            ProjectDownloaderCallback callback) throws RemoteException, ServiceException, DataFormatException,
            FileStoreException {

        // Uses its own checkout client, built without the download logger, and asks the server
        // once per file entry that is not yet handled; each answer can bring several files.
        DownloadLog.LOG.info("Starting to download required files.");

        CheckoutInterchangeProjectWsImplWrapper client = new CheckoutInterchangeProjectWsImplWrapper(getConfiguration(),
                projectManager.getSupportedEntityTypes());
        final Collection<FileToDownload> filesToDownload = downloadedData.getFilesToDownload();
        // Used only as a set of URLs already seen: the value "1" is a marker, and presence is
        // tested by get() returning non-null.
        final Map<String, String> urls = Maps.newHashMap();

        for (final FileToDownload file : filesToDownload) {

            final String clientPath = file.getClientPath();

            DownloadLog.LOG.fine(String.format("Processing the file %s for the %s with ID %s.",
                    clientPath, file.getEntityType(), file.getIntegrationEntityId()));

            final boolean isUrl = isUrl(clientPath);

            // Duplicates are skipped: a URL is matched against the set filled from earlier server
            // answers, and a local path is matched by looking it up in the project file store.
            if (isUrl) {

                if (urls.get(clientPath) != null) {

                    // We have already processed this URL for a different entity.
                    DownloadLog.LOG.fine("The file has already been handled.");
                    continue;
                }
            } else {

                if (projectFileStore.getFile(clientPath) != null) {

                    // We have already downloaded this file for a different entity.
                    DownloadLog.LOG.fine("The file has already been added to the project file store.");
                    continue;
                }
            }

            DownloadLog.LOG.fine("Requesting the file from the server.");

            // The request names the entity (server type id plus entity id), not the path, so the
            // server answers with every file that entity needs.
            final RequiredFiles requiredFiles = client.downloadFiles(file.getEntityType().getServerId(),
                    file.getIntegrationEntityId().toString(), callback);

            // A null answer ends the whole loop at once; files stored so far stay in the store,
            // and downloadProject treats true as a stop signal.
            if (requiredFiles == null) {

                return true;
            }

            RequiredFile[] actualFiles = requiredFiles.getFiles();

            if (actualFiles != null) {

                for (final RequiredFile actualFile : actualFiles) {

                    if (actualFile != null) {

                        final String actualFilePath = actualFile.getClientPath();

                        DownloadLog.LOG.fine("Got the file " + actualFilePath + " from the server.");

                        // URL results are only recorded so later entries for the same URL are
                        // skipped; nothing is written to the file store for them.
                        if (isUrl(actualFilePath)) {

                            urls.put(actualFilePath, "1");

                        } else {

                            // Contents arrive zipped and Base64-encoded and are decoded before
                            // storing; REPLACE_EXISTING lets a later answer overwrite a path
                            // already in the store.
                            projectFileStore.addFile(actualFilePath,
                                    ZipUtils.base64DecodeAndInflateString(actualFile.getZippedBase64EncodedContents()),
                                    FileCollisionResolver.REPLACE_EXISTING);

                            // Each dependency is registered against the stored file path; a null
                            // or empty array adds none.
                            final String[] dependencies = actualFile.getDependencies();

                            if (dependencies != null && dependencies.length != 0) {

                                for (final String dependency : dependencies) {

                                    projectFileStore.addDependency(actualFilePath, dependency);
                                }
                            }
                        }
                    }
                }
            }
        }

        DownloadLog.LOG.fine("Done downloading required files.");
        return false;
    }

    /**
     * Failures before the lock is taken report through the callback, or end silently when the
     * definitions holder is null, and return without cleanup. After IntegrationProjectLock.acquire
     * every path, including the early return on a stopped file download, runs doCleanup.
     */
    @Override
    public void downloadProject(final IntegrationProjectId integrationProjectGuid, final File downloadDirectory,
            final ProjectDownloaderCallback callback) {

        logDownloadRequest(integrationProjectGuid, downloadDirectory);

        CheckoutInterchangeProjectWsImplWrapper client = new CheckoutInterchangeProjectWsImplWrapper(getConfiguration(),
                projectManager.getSupportedEntityTypes());
        // Only this client gets the download logger; the one built inside downloadFiles does not.
        client.setLogger(DownloadLog.LOG);

        final DownloadDataHolder downloadedDataHolder = downloadProjectDefinitions(client, integrationProjectGuid,
                callback);

        // Null means the definitions could not be fetched; downloadProjectDefinitions has already
        // notified the callback when it caught an exception.
        if (downloadedDataHolder == null) {

            return;

        }

        final DownloadedDataWrapper downloadedData = new DownloadedDataWrapper(downloadedDataHolder,
                projectManager.getSupportedEntityTypes(), DownloadLog.LOG);
        final IntegrationProject downloadedProject = downloadedData.getIntegrationProject();
        // The assembled project is marked temporary and stamped with the server name and the
        // current time before any folders or items are attached.
        downloadedProject.flagAsTemporaryProject();
        final String serverName = client.getServerName();
        downloadedProject.setDownloadInfo(new DownloadInfo(serverName, new Date()));

        try {

            // Folders first, then items, so that items can be placed into folders already linked
            // into the tree.
            addFoldersToProject(downloadedProject, downloadedData);
            addNonFoldersToProject(downloadedData, downloadedProject);

        } catch (final Exception e) {

            // Assembly errors, such as a missing root folder, reach the callback here; the lock is
            // not held yet, so nothing needs releasing.
            callback.caught(e);
            return;
        }

        // Runs after the whole tree is built, because the hooks and the item lookup refresh work
        // on the finished project.
        doPostProjectAssemblyProcessing(downloadedProject);

        IntegrationProjectLock.acquire();

        // Stays null if createManagedProject throws, in which case doCleanup skips closing and
        // deleting and only releases the lock.
        ManagedProject managedProject = null;

        try {

            managedProject = createManagedProject(downloadedProject);

            callback.getTracker().downloadingRequiredFiles();

            // True stops the download here: permissions, saving and copying are skipped and
            // downloadCompleted is not called, but the finally block still cleans up.
            if (downloadFiles(managedProject.getFileStore(), downloadedData, callback)) {

                return;
            }

            // These steps need the managed project, so they run only after it exists and the
            // required files are in its file store.
            addPermissions(downloadedData, managedProject);
            addPlugins(downloadedData, managedProject);
            addJtrFiles(downloadedData, managedProject);
            addEntityResources(downloadedData, managedProject);

            // The temporary location is written first and then copied as a whole into the target
            // directory.
            saveProjectToDisk(downloadedProject, managedProject);
            final File targetDirectory = copyProjectToFinalLocation(downloadDirectory, downloadedProject,
                    managedProject);

            DownloadLog.LOG.info("========== The project has been downloaded. Notifying the callback.\n\n");
            callback.downloadCompleted(new ProjectLocation(downloadedProject.getName(), targetDirectory));

        } catch (final Exception e) {

            // Any failure from project creation to copying is logged and handed to the callback;
            // the partly built temporary project is still removed in the finally block.
            DownloadLog.LOG.throwing(ProjectDownloaderWsImpl.class.getName(), "downloadProject", e);
            callback.caught(e);

        } finally {

            doCleanup(managedProject);
        }
    }

    /**
     * Clears the deploy flags on every entity before saving, so the saved copy records them as
     * deployed and not dirty.
     */
    private void saveProjectToDisk(IntegrationProject downloadedProject, ManagedProject managedProject)
            throws InterchangeSavingException {

        DownloadLog.LOG.info("Saving the downloaded project to a temporary location: "
                + managedProject.getLocation().getAbsolutePath());

        setDeployClean(downloadedProject);
        managedProject.saveToDisk();

        DownloadLog.LOG.fine("The project was successfully saved to disk.");
    }

    /**
     * The wrapper fills the managed project's permissions manager, and save() then persists it; a
     * storage failure aborts the download through the caller's catch.
     */
    private void addPermissions(DownloadedDataWrapper downloadedData, ManagedProject managedProject)
            throws PermissionsStorageException {

        DownloadLog.LOG.info("Setting the user and group permissions on the downloaded project.");

        final PermissionsManager managedProjectPermissions = managedProject.getPermissions();
        downloadedData.setPermissions(managedProjectPermissions);
        managedProjectPermissions.save();

        DownloadLog.LOG.fine("Done setting permissions.");
    }

    private void addPlugins(DownloadedDataWrapper downloadedData, ManagedProject managedProject) {

        DownloadLog.LOG.info("Restoring plugin settings.");

        // The wrapper writes its recorded plugin associations into the managed project's
        // applied-plugin set.
        downloadedData.setPluginAssociations(managedProject.getPipelinePlugins().getAppliedPlugins());

        DownloadLog.LOG.fine("Done restoring plugin settings.");
    }

    private void addJtrFiles(DownloadedDataWrapper downloadedData, ManagedProject managedProject)
            throws DataCacheException, IOException {

        DownloadLog.LOG.info("Writing JTR files to the project cache.");

        downloadedData.addJtrFiles(managedProject);

        DownloadLog.LOG.fine("Done writing JTR files.");
    }

    private void addEntityResources(DownloadedDataWrapper downloadedData, ManagedProject managedProject) {

        DownloadLog.LOG.info("Adding entity resources to the downloaded project.");

        downloadedData.addEntityResources(managedProject.getEntityResources());

        DownloadLog.LOG.fine("Done adding entity resources.");
    }

    /**
     * The target is a folder named after the project inside downloadDirectory; for example, a
     * downloadDirectory of "/work" and a project named "Orders" give "/work/Orders".
     */
    private File copyProjectToFinalLocation(File downloadDirectory, IntegrationProject downloadedProject,
            ManagedProject managedProject) throws IOException {

        final File targetDirectory = new File(downloadDirectory, downloadedProject.getName());
        copyDownloadedData(managedProject.getLocation(), targetDirectory);

        return targetDirectory;
    }

    private void copyDownloadedData(File sourceDirectory, File targetDirectory) throws IOException {

        DownloadLog.LOG.info("Copying the downloaded project to its final location: " + targetDirectory.getAbsolutePath());

        // An existing target folder is emptied first so no files from an earlier download remain.
        // If cleaning fails, the error is logged and the copy proceeds into whatever is left.
        if (targetDirectory.isDirectory()) {

            try {
                FileUtils.cleanDirectory(targetDirectory);

            } catch (final IOException e) {

                ErrorLog.log(ProjectDownloaderWsImpl.class, "Failed to clean the folder \""
                        + targetDirectory.getAbsolutePath()
                        + "\" before moving the downloaded project data there.", e);
            }
        }

        // Any failure here propagates as IOException to downloadProject, which reports it to the
        // callback.
        FileUtils.copyDirectory(sourceDirectory, targetDirectory);

        DownloadLog.LOG.fine("The project has been copied to its final location.");
    }

    private void doPostProjectAssemblyProcessing(IntegrationProject project) {

        SalesforceProjectFolders.correctAlraniaConnectFolderNamesInDownloadedProject(project); // Must occur after addFoldersToProject(IntegrationProject, DownloadedDataWrapper).
        // Rebuilds the project's item lookup after the folder renames and before the extension
        // hooks run.
        project.refreshItemLookup();

        final ExtensionObjectService extensionObjectService = ExtensionObjectService.getService();

        // Every entity type is visited; only the types with a registered ItemDownloadConfig
        // extension get a hook call.
        for (final EntityType entityType : EntityType.values()) {

            final ItemDownloadConfig downloadInfo = extensionObjectService.getExtensionObject(entityType,
                    ItemDownloadConfig.class);

            if (downloadInfo != null) {

                downloadInfo.doPostProjectAssemblyProcessing(project);
            }
        }
    }

    /**
     * Places items type by type in this fixed order; only the types listed here are placed by this
     * method.
     */
    private void addNonFoldersToProject(DownloadedDataWrapper downloadedData, IntegrationProject downloadedProject)
            throws Exception {

        addItems(downloadedProject, downloadedData, EntityType.Source);
        addItems(downloadedProject, downloadedData, EntityType.Target);
        addItems(downloadedProject, downloadedData, EntityType.Schedule);
        addItems(downloadedProject, downloadedData, EntityType.EmailMessage);
        addItems(downloadedProject, downloadedData, EntityType.Script);
        addItems(downloadedProject, downloadedData, EntityType.Document);
        addItems(downloadedProject, downloadedData, EntityType.WebServiceCall);
        addItems(downloadedProject, downloadedData, EntityType.SapEndpoint);
        addItems(downloadedProject, downloadedData, EntityType.SapFunction);
        addItems(downloadedProject, downloadedData, EntityType.MSAXEndpoint);
        addItems(downloadedProject, downloadedData, EntityType.MSAXFunction);
        addItems(downloadedProject, downloadedData, EntityType.EBSEndpoint);
        addItems(downloadedProject, downloadedData, EntityType.EBSFunction);
        addItems(downloadedProject, downloadedData, EntityType.MSCrmEndpoint);
        addItems(downloadedProject, downloadedData, EntityType.MSCrmCreate);
        addItems(downloadedProject, downloadedData, EntityType.MSCrmUpdate);
        addItems(downloadedProject, downloadedData, EntityType.MSCrmUpsert);
        addItems(downloadedProject, downloadedData, EntityType.MSCrmDelete);
        addItems(downloadedProject, downloadedData, EntityType.MSCrmQuery);
        addItems(downloadedProject, downloadedData, EntityType.MSGPEndpoint);
        addItems(downloadedProject, downloadedData, EntityType.MSGPCreate);
        addItems(downloadedProject, downloadedData, EntityType.MSGPUpdate);
        addItems(downloadedProject, downloadedData, EntityType.MSGPDelete);
        addItems(downloadedProject, downloadedData, EntityType.AutoDeskEndpoint);
        addItems(downloadedProject, downloadedData, EntityType.AutoDeskGet);
        addItems(downloadedProject, downloadedData, EntityType.AutoDeskCreate);
        addItems(downloadedProject, downloadedData, EntityType.AutoDeskUpdate);
        addItems(downloadedProject, downloadedData, EntityType.AutoDeskUpsert);
        addItems(downloadedProject, downloadedData, EntityType.AutoDeskDelete);
        addItems(downloadedProject, downloadedData, EntityType.NetSuiteEndpoint);
        addItems(downloadedProject, downloadedData, EntityType.NetSuiteCreate);
        addItems(downloadedProject, downloadedData, EntityType.NetSuiteUpdate);
        addItems(downloadedProject, downloadedData, EntityType.NetSuiteUpsert);
        addItems(downloadedProject, downloadedData, EntityType.NetSuiteDelete);
        addItems(downloadedProject, downloadedData, EntityType.NetSuiteQuery);
        addItems(downloadedProject, downloadedData, EntityType.Transformation);
        addItems(downloadedProject, downloadedData, EntityType.SalesforceConnector);
        addItems(downloadedProject, downloadedData, EntityType.SalesforceBulkLoad);
        addItems(downloadedProject, downloadedData, EntityType.Operation);
        addItems(downloadedProject, downloadedData, EntityType.HttpEndpoint);
        addItems(downloadedProject, downloadedData, EntityType.SalesforceQuery);
        addItems(downloadedProject, downloadedData, EntityType.SalesforceUpsert);
        addItems(downloadedProject, downloadedData, EntityType.SalesforceCreate);
        addItems(downloadedProject, downloadedData, EntityType.SalesforceUpdate);
        addItems(downloadedProject, downloadedData, EntityType.SalesforceDelete);
    }

    private void logDownloadRequest(IntegrationProjectId integrationProjectGuid, File downloadDirectory) {

        DownloadLog.LOG.info(String
                .format("========== Received request to download the project with GUID %s. The project will be downloaded to the folder: %s.",
                        integrationProjectGuid, downloadDirectory.getAbsolutePath()));
    }

    /**
     * Returns null after logging and notifying the callback on RemoteException or
     * ServiceException; other runtime exceptions pass through to downloadProject's caller.
     */
    private DownloadDataHolder downloadProjectDefinitions(CheckoutInterchangeProjectWsImplWrapper client,
            IntegrationProjectId projectGuid, ProjectDownloaderCallback callback) {

        try {

            // The tracker is moved to the definitions stage before the server call so the callback
            // shows it while the request is in flight.
            callback.getTracker().downloadingProjectDefinitions();

            final DownloadDataHolder holder = client.downloadProject(projectGuid.toString(), callback);

            DownloadLog.LOG.info("The project definitions have been downloaded from the server.");
            return holder;

        } catch (final RemoteException e) {

            logErrorAndNotifyCallback("downloadProjectDefinitions", e, callback);
            return null;

        } catch (final ServiceException e) {

            logErrorAndNotifyCallback("downloadProjectDefinitions", e, callback);
            return null;
        }
    }

    /**
     * Logs the exception under the given method name and then hands it to the callback.
     */
    private void logErrorAndNotifyCallback(String methodName, Exception e, ProjectDownloaderCallback callback) {

        DownloadLog.LOG.throwing(ProjectDownloaderWsImpl.class.getName(), methodName, e);
        callback.caught(e);
    }

    /**
     * The lock release sits in a finally block, so it runs even if closing or deleting throws;
     * both helpers also catch their own errors.
     */
    private void doCleanup(ManagedProject managedProject) {

        try {

            if (managedProject != null) {

                // The project is closed before its folder is deleted, and a failure to close does
                // not stop the deletion.
                closeTemporaryProject(managedProject);
                deleteTemporaryProject(managedProject);
            }

        } finally {

            IntegrationProjectLock.release();
        }
    }

    private void closeTemporaryProject(ManagedProject managedProject) {

        try {

            projectManager.closeProject(managedProject);

        } catch (final Exception e) { // Catch everything

            // Any exception from closing is printed and swallowed so cleanup can continue.
            e.printStackTrace();
        }
    }

    private void deleteTemporaryProject(ManagedProject managedProject) {

        try {

            // Removes the whole temporary folder created by createManagedProject; an IOException
            // is printed and swallowed.
            FileUtils.deleteDirectory(managedProject.getLocation());

        } catch (final IOException e) {

            e.printStackTrace();
        }
    }

    private void setDeployClean(IntegrationProject downloadedProject) {

        // Visits every entity in the project and sets deploy-dirty to false and deployed to true.
        downloadedProject.visitAllEntities(new Receiver<IntegrationEntity>() {

            @Override
            public void handle(IntegrationEntity object) {

                object.setDeployDirty(false);
                object.setDeployed(true);
            }
        });
    }

    private ManagedProject createManagedProject(IntegrationProject downloadedProject) throws InterchangeSavingException {
        // Each download gets a fresh temporary folder with the prefix "P", and the new managed
        // project is created there from the assembled project.
        File tempProjectLocation = ApplicationTempFolder.newLikelyUniqueFolder("P", true);
        return projectManager.createManagedProject(downloadedProject, tempProjectLocation);
    }

}
