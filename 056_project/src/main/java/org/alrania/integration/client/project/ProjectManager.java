package org.alrania.integration.client.project;

import com.google.common.base.Preconditions;
import com.google.common.base.Supplier;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;

import java.io.File;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.alrania.integration.client.project.backup.ProjectBackupService;
import org.alrania.integration.client.project.event.ProjectManagerEvent;
import org.alrania.integration.client.project.event.ProjectManagerListener;
import org.alrania.integration.client.project.event.ProjectManagerListeners;
import org.alrania.integration.client.project.jitterpack.Exporter;
import org.alrania.integration.client.project.jitterpack.JitterPack;
import org.alrania.integration.client.project.jitterpack.JitterPackException;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.persist.InterchangeSavingException;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.project.IntegrationProjectLock;
import org.alrania.integration.data.script.de.DefaultGlobalDataElements;
import org.alrania.util.version.UnsupportedVersionException;

/**
 * Service for managing Alrania projects.
 */
public final class ProjectManager {
    
    /** Recognized entity types. */
    private final ImmutableSet<EntityType> supportedEntityTypes;
    
    /** Guards access to the current project and the managed projects. */
    private final Object projectLock = new Object();
    
    /** Objects directly associated with projects. */
    private final Map<IntegrationProject, ManagedProjectImpl> projects = 
            Collections.synchronizedMap(new IdentityHashMap<IntegrationProject, ManagedProjectImpl>());
    
    /** Guarantees a project is opened only once on a machine by an Integration Client. */
    private final ProjectFileLock fileLock;
    
    /** List of recently opened/created projects. */
    private final RecentProjects recentProjects;
    
    /** Event manager. */
    private final ProjectManagerListeners listeners = new ProjectManagerListeners();
    
    /** Listeners to notify when a project is going to be closed. */
    private final List<CloseProjectRequestListener> closeProjectRequestListeners =
            Lists.newCopyOnWriteArrayList();
    
    private final ProjectVersionHandlerManager versionHandlerManager;

    /** The current project, guarded by projectLock. */
    private ManagedProjectImpl currentProject;
    
    private final ProjectEventLogger projectEventLogger;
    
    private final ProjectBackupService backupService;

	private final ProjectDirectory projectDirectory;

    private final Exporter exporter;
    
    private final ProjectLoaderWorker projectLoader;
    
    /**
     * Volatile, so a strategy set from another thread is seen by loadProject without taking
     * projectLock. Defaults to AUTOMATIC.
     */
    private volatile UpgradeStrategy upgradeStrategy = UpgradeStrategy.AUTOMATIC;
    
    /**
     * Stays null until setProjectLoadingTrackerProvider is called and is passed to the loader as
     * is.
     */
    private Supplier<ProjectLoadingTracker> projectLoadingTrackerProvider;

    /**
     * @param projectDirectory the project directory
     * @param entityTypes the entity types recognized by the plugins 
     * @param projectDataLoaderFactory
     * @param recentProjects
     * @param backupService the backup service to manage backups of this project manager
     * @param exporter 
     */
    public ProjectManager(
            ProjectDirectory projectDirectory,
            Iterable<EntityType> entityTypes, 
            ProjectDataLoaderFactory projectDataLoaderFactory, 
            RecentProjects recentProjects,
            ProjectBackupService backupService, 
            Exporter exporter) {
        this.backupService = backupService;
		this.projectDirectory = projectDirectory;
        // Must be set before projectLoader is built, because the loader receives this set.
        this.supportedEntityTypes = collectSupportedEntityTypes(entityTypes);
        this.exporter = exporter;
        this.projectLoader = new ProjectLoaderWorker(
                this, 
                supportedEntityTypes,
                projectDataLoaderFactory, 
                ProjectDataLoaderLog.LOG);
        this.projectEventLogger = new ProjectEventLoggerImpl(this);
        this.versionHandlerManager = new ProjectVersionHandlerManager();
        this.fileLock = new ProjectFileLock();
        this.recentProjects = recentProjects;
    }
    
    /**
     * Project, RootFolder and Folder are always supported, even if no plugin lists them. The
     * builder drops duplicates, so a plugin that also lists Folder is harmless. A null element
     * makes the builder throw.
     */
    private static ImmutableSet<EntityType> collectSupportedEntityTypes(Iterable<EntityType> pluginEntityTypes) {
        return ImmutableSet.<EntityType> builder()
                .addAll(pluginEntityTypes)
                .add(EntityType.Project)
                .add(EntityType.RootFolder)
                .add(EntityType.Folder)
                .build();
    }
    
    public void setUpgradeStrategy(UpgradeStrategy s) {
        // Null is rejected, so loadProject always has a strategy to pass to preLoading.
        this.upgradeStrategy = Preconditions.checkNotNull(s, "s");
    }
    
    /**
     * Returns all recognized entity types.
     */
    public ImmutableSet<EntityType> getSupportedEntityTypes() {
        return supportedEntityTypes;
    }
    
    /**
     * Returns the current project managed by this manager.
     * 
     * @return the current project managed by this manager or <code>null</code>
     */
    public ManagedProject getCurrentProject() {
        synchronized (projectLock) {
            return currentProject;
        }
    }
    
    /**
     * Returns the currently open project to which the given
     * <tt>entity</tt> belongs.
     * 
     * @param entity an integration entity belonging to the connected project
     * @return the project to which <tt>entity</tt> belongs or <code>null</code>
     */
    public ManagedProject getProject(IntegrationEntity entity) {
        // Returns null when the entity's project has not been registered with this manager.
        IntegrationProject project = ProjectUtils.getProject(entity);
        return lookupManagedProject(project);
    }
    
    public ProjectDirectory getProjectDirectory() {
		return projectDirectory;
	}
    
    public ProjectEventLogger getProjectEventLogger() {
        return projectEventLogger;
    }
    
    /**
     * Returns the name of the current project.
     * 
     * @return the name or <code>null</code> is no project is currently open
     */
    public String getCurrentProjectName() {
        synchronized (projectLock) {
            return currentProject == null 
                    ? null
                    : currentProject.getProject().getName();
        }
    }
    
    /**
     * Returns the disk location of the current project.
     * 
     * @return the location or <code>null</code> is no project is currently open
     */
    public File getCurrentProjectLocation() {
        synchronized (projectLock) {
            return currentProject == null ? null : currentProject.getLocation();
        }
    }
    
    /**
     * Sets the given <tt>project</tt> as the current project.
     * <p>A project &ldquo;opened&rdquo; event is fired.</p>
     * 
     * @throws IllegalStateException when there is a different
     *     &ldquo;current&rdquo; project
     */
    public ManagedProject setCurrentProject(IntegrationProject project) {
        Preconditions.checkNotNull(project, "project");
        
        ManagedProjectImpl managedProject;
        synchronized (projectLock) {
            // The check and the assignment share one synchronized block, so two callers cannot
            // both become the current project.
            Preconditions.checkState(currentProject == null, "Another project is still open.");
            managedProject = projects.get(project);
            // The project must first be registered through addProjectForManagement, which inspect,
            // loadProject and createNewProject do.
            Preconditions.checkState(managedProject != null,
                    "The ProjectManager was requested to open a project it does not manage.");
            currentProject = managedProject; 
        }
        
        // Fired outside projectLock, so listener code runs without blocking other threads that
        // need the lock.
        fireProjectOpened(project);
        
        // Add this project in the list of recently opened projects
        ProjectLocation projectLocation = 
                new ProjectLocation(project.getName(), managedProject.getLocation());
        recentProjects.addProjectLocation(projectLocation);
        
        return managedProject;
    }

    /**
     * Closes the current project.
     * 
     * @throws CloseProjectVetoException
     * @see #closeProject(ManagedProject)
     */
    public void closeCurrentProject() throws CloseProjectVetoException {
        ManagedProject project = getCurrentProject();
        if (project != null) {
            closeProject(project);
        }
    }
    
    /**
     * Closes the given <tt>project</tt> managed by this manager.
     * 
     * @param project the managed project to close
     * @throws CloseProjectVetoException if a listener vetoed the operation
     */
    public void closeProject(ManagedProject project) throws CloseProjectVetoException {
        // Only the current project asks listeners for permission. A veto throws here, before
        // anything is closed or released.
        if (project == getCurrentProject()) {
            askPermissionToClose(project);
        }
        
        synchronized (projectLock) {
            closeProjectImpl(project);
        }
    }
    
    /**
     * The finally block always removes the project from the map and releases its file lock, even
     * if close() throws. In that case the exception propagates and no closed event is sent.
     */
    private void closeProjectImpl(ManagedProject project) {
        boolean wasCurrent = false;
        try {
            ((ManagedProjectImpl) project).close();
            
            if (project == currentProject) {
                currentProject = null;
                wasCurrent = true;
            }
        } finally {
            projects.remove(project.getProject());
            fileLock.release(project);
        }
        
        // Sent only for the project that was current. It runs while closeProject still holds
        // projectLock.
        if (wasCurrent)
            sendProjectClosedEvent(project);
    }
    
    private void sendProjectClosedEvent(ManagedProject project) {
        // Read-only projects send no closed event, just as askPermissionToClose asks no listener
        // about them.
        if (!project.isReadOnly())
            fireProjectClosed(project.getProject());
    }
    
    private void askPermissionToClose(ManagedProject project) throws CloseProjectVetoException {
        if (project.isReadOnly())
            return;
        
        // The copy-on-write list lets listeners be added or removed during this loop. The first
        // listener that throws the veto stops the loop, so later listeners are not asked.
        for (CloseProjectRequestListener listener : closeProjectRequestListeners)
            listener.closeProjectRequested(project.getProject());
    }
    
    /**
     * Writes the given <tt>project</tt> to disk.
     * 
     * @param project the project to save
     * @throws IllegalArgumentException when <tt>project</tt> is not a
     *     connected project
     */
    public void saveProject(IntegrationProject project)
            throws InterchangeSavingException {
        // A null result means this manager does not manage the project, for example because it was
        // never loaded here or has already been closed.
        ManagedProject managedProject = lookupManagedProject(project);
        if (managedProject == null)
            throw new IllegalArgumentException("Unknown project: " + project);
        managedProject.saveToDisk();
    }
    
    private ManagedProjectImpl lookupManagedProject(IntegrationProject project) {
        synchronized (projectLock) {
            return projects.get(project);
        }
    }
    
    /**
     * Inspects the project at the given disk location.
     * 
     * @param projectName the name of the project to open
     * @param diskLocation the root directory of a project or the file of a
     *     packed project
     * @return information on the inspected project
     * @throws ProjectLoadingCancelledException
     */
    public ManagedProject inspect(String projectName, File diskLocation)
            throws InterchangeLoadingException, ProjectLoadingCancelledException, UnsupportedVersionException {
        ProjectInspector projectInspector = new ProjectInspector(projectLoader, versionHandlerManager);
        ManagedProjectImpl managedProject = projectInspector.inspect(projectName, diskLocation);
        // The inspected project is registered but takes no file lock and does not become the
        // current project.
        addProjectForManagement(managedProject);
        return managedProject;
    }
    
    /**
     * Inspects the project data at the given disk location without managing the project.
     * 
     * @param projectName the name of the project to inspect
     * @param diskLocation the root directory of a project or the file of a
     *     packed project
     * @return the inspected project data
     * @throws InterchangeLoadingException
     * @throws UnsupportedVersionException 
     */
    public IntegrationProject inspectProjectData(String projectName, File diskLocation) throws InterchangeLoadingException, UnsupportedVersionException {
        // Unlike inspect, the result is not registered, so getProject and saveProject will not
        // find it.
        ProjectInspector projectInspector = new ProjectInspector(projectLoader, versionHandlerManager);
        return projectInspector.inspectProjectData(projectName, diskLocation);
	}
    
    /**
     * Loads the project at the given disk location. The project is then managed by this manager.
     * 
     * @param expectedName the expected name of the project to open 
     * @param diskLocation the root directory of a project or the file of a
     *     packed project
     * @param loadingIssuesHandler handles the issues found during loading
     * @return the <code>IntegrationProject</code> object constructed from the
     *     project data
     * @throws ProjectLoadingCancelledException
     */
    public IntegrationProject loadProject(final String expectedName, final File diskLocation, 
            ProjectLoadingIssuesHandler loadingIssuesHandler)
            throws InterchangeLoadingException, ProjectLoadingCancelledException, UnsupportedVersionException {
        // The lock is taken before anything is read. Any exception after this point, including the
        // cancel from preLoading, releases it through the success flag when this call acquired it,
        // so the location can be opened again.
        boolean locked = acquireFileLock(expectedName, diskLocation);
        boolean success = false;
        try {
            ProjectVersionHandlerManager.Job job = versionHandlerManager.getJob(expectedName, diskLocation);
            
            // A false result cancels the load before any project data is read.
            boolean loadingEnabled = job.preLoading(upgradeStrategy);
            if (!loadingEnabled)
                throw new ProjectLoadingCancelledException();
            
            ManagedProjectImpl managedProject = 
                    projectLoader.loadProject(expectedName, diskLocation, loadingIssuesHandler, projectLoadingTrackerProvider);
            
            // Runs before registration, so if it throws, the project is never added to the managed
            // projects.
            job.postLoading(managedProject);
            addProjectForManagement(managedProject);

            success = true;
            return managedProject.getProject();
        } finally {
            if (!success && locked)
                fileLock.release(diskLocation);
        }
    }
    
    private boolean acquireFileLock(String projectName, File diskLocation) throws InterchangeLoadingException {
        boolean locked = fileLock.acquire(diskLocation);
        // Failing to get the lock is tolerated only when the same name and location are already
        // the current project, which counts as a reopen.
        if (!locked && !isCurrentProjectReopened(projectName, diskLocation))
            throw new InterchangeLoadingException("This project is already open for editing, perhaps by another client application.");
        return locked;
    }
    
    /**
     * Creates a new managed project from a brand new project.
     */
    public ManagedProject createManagedProject(IntegrationProject newProject, File rootDirectory) throws InterchangeSavingException {
        // The result is not registered with this manager and takes no file lock, so getProject and
        // saveProject will not find it.
        ProjectFile projectFile = ProjectFile.createForNewProject(newProject, rootDirectory);
        ManagedProjectImpl managedProject = new ManagedProjectImpl(this, newProject, projectFile, rootDirectory);
        
        // Prepare the new project: build item & property indexes
        newProject.refreshItemLookup();
        // The item lookup is refreshed first, and the data store and dependencies are built before
        // the first save.
        managedProject.buildDataStore();
        managedProject.buildDependencies();
        
        managedProject.saveToDisk();
        return managedProject;
    }
    
    private boolean isCurrentProjectReopened(String projectName, File diskLocation) {
        ManagedProject currentProject = getCurrentProject();
        // File.equals compares the path as written, so a different spelling of the same directory
        // is not treated as a reopen.
        return (currentProject != null)
                && (currentProject.getProject().getName().equals(projectName))
                && currentProject.getLocation().equals(diskLocation);
    }
    
    /**
     * Creates a JitterPack from the given project. The resulting JitterPack is
     * not attached to a project manager.
     * 
     * @param projectName
     *            the expected name of the AIO
     * @param diskLocation
     *            the location of the AIO as a project folder or ZIP file
     * @param jitterPackFile
     *            the destination of the AIO file produced
     * @return the AIO file for the requested project
     * @throws InterchangeLoadingException
     */
    public JitterPack createJitterPack(
            String projectName, 
            File diskLocation,
            File jitterPackFile, 
            boolean includeLogFile)
            throws InterchangeLoadingException, UnsupportedVersionException, JitterPackException {
        JitterPackCreator jitterCreator = new JitterPackCreator(projectLoader, exporter);
        return jitterCreator.createJitterPack(projectName, diskLocation, jitterPackFile, includeLogFile);
    }

    public ProjectBackupService getBackupService() {
        return backupService;
    }
    
    /**
     * Creates a brand new (and empty) project the user can fill to their needs.
     * <p>The returned project is managed by this manager and saved to disk.</p>
     * @param rootDirectory 
     */
    public IntegrationProject createNewProject(String projectName, File rootDirectory) throws InterchangeSavingException {
        // The caller must already hold the IntegrationProjectLock. A null projectName throws at
        // length(). Only an empty name is rejected; a whitespace-only name passes.
        IntegrationProjectLock.ensureLockHeld();
        Preconditions.checkArgument(projectName.length() > 0, "name cannot be empty");
        Preconditions.checkNotNull(rootDirectory, "rootDirectory");
        
        ProjectUtils.prepareRootDirectory(rootDirectory);
        
        IntegrationProject newProject = IntegrationProject.createNewProject(projectName, supportedEntityTypes);
        SourceAndTargetFolders.prepareNewProject(newProject);
        newProject.setGlobalDataElements(new DefaultGlobalDataElements());
        newProject.setLocationOnDisk(rootDirectory);
        ProjectFile projectFile = ProjectFile.createForNewProject(newProject, rootDirectory);
        projectFile.setCreationTimestamp(System.currentTimeMillis());
        projectFile.update(newProject);
        
        // Add the system objects to the new project
        SystemObjects.populate(newProject);

        ManagedProjectImpl managedProject = new ManagedProjectImpl(this, newProject, projectFile, rootDirectory);
        managedProject.projectWasLoaded();
        
        // The new project is registered but not made current. It takes its file lock as a loaded
        // project does, so it counts as open until closed.
        fileLock.acquire(rootDirectory);
        addProjectForManagement(managedProject);
        
        // Save the new project to disk right away
        managedProject.saveToDisk();
        
        return newProject;
    }
    
    public IntegrationProject unpackProject(
            String projectName, 
            File projectFile, 
            ProjectLoadingIssuesHandler loadingIssuesHandler,
            boolean isReadOnly)
            throws InterchangeLoadingException, 
                    ProjectLoadingCancelledException, 
                    InterchangeSavingException, UnsupportedVersionException {
        // Unlike createNewProject, this method takes the lock itself and always releases it in
        // finally. The load, the deployable flag and the save all happen while it is held.
        IntegrationProjectLock.acquire();
        try {
            IntegrationProject project = loadProject(projectName, projectFile, loadingIssuesHandler);
            project.setDeployable(!isReadOnly);
            // Cannot return null here, because loadProject registered the project before returning
            // it.
            ProjectUtils.saveProjectFile(project, lookupManagedProject(project).getProjectFile());
            return project;
        } finally {
            IntegrationProjectLock.release();
        }
    }
    /**
     * Adds a listener on the list of listener to notify.
     */
    public void addProjectManagerListener(ProjectManagerListener listener) {
        listeners.add(listener);
    }
    
    /**
     * Removes a listener from the list of listeners to notify.
     */
    public void removeProjectManagerListener(ProjectManagerListener listener) {
        listeners.remove(listener);
    }
    
    /**
     * Adds a listener in the list of object to notify when a project is going
     * to be closed.
     */
    public void addCloseProjectRequestListener(CloseProjectRequestListener listener) {
        closeProjectRequestListeners.add(listener);
    }
    
    /**
     * Removes a listener from the list of objects to notify when a project is
     * going to be closed.
     */
    public void removeCloseProjectRequestListener(CloseProjectRequestListener listener) {
        closeProjectRequestListeners.remove(listener);
    }

    private void fireProjectOpened(IntegrationProject integrationProject) {
        ProjectManagerEvent event = new ProjectManagerEvent(this, integrationProject);
        listeners.call().projectOpened(event);
    }

    private void fireProjectClosed(IntegrationProject integrationProject) {
        ProjectManagerEvent event = new ProjectManagerEvent(this, integrationProject);
        listeners.call().projectClosed(event);
    }
    
    /**
     * Keys are compared by identity, so only the same project object replaces an existing entry;
     * an equal but different object adds a second one.
     */
    void addProjectForManagement(ManagedProjectImpl project) {
        synchronized (projectLock) {
            projects.put(project.getProject(), project);
        }
    }
    
    /**
     * Sets the {@code ProjectLoadingTracker} that will be notified of project loading progress. The {@code provider} will be
     * called to provide the tracker to be notified for each new project loading. A new {@code ProjectLoadingTracker} must
     * be created at each call of the provider.
     *
     * @param provider a provider of a new {@code projectLoadingTracker} that will be notified on project loading
     */
    public void setProjectLoadingTrackerProvider(Supplier<ProjectLoadingTracker> provider) {
        // The provider is passed to each loadProject call. It may be null and can be replaced at
        // any time.
        this.projectLoadingTrackerProvider = provider;
    }
    
    /**
     *  Returns a list of recently opened projects.
     * @return the list of recently opened projects.
     */
    public RecentProjects getRecentProjects() {
        return recentProjects;
    }
    
}
