/*
 * Builds a ManagedProjectImpl from a project folder in fixed steps. It checks preconditions, reads
 * and version-checks the project file, creates a project shell with the file's ID and wraps it. It
 * then loads entity data, deleted items, plugin info and UI state, and finally prepares the source
 * and target folders. The tracker is told when the whole load, the plugin phase and the UI phase
 * begin and end. loadProjectDataForInspection reuses the file and shell steps but stops after
 * loading entity data, returning the bare project.
 */
package org.alrania.integration.client.project;

import com.google.common.base.Preconditions;
import com.google.common.base.Supplier;
import com.google.common.collect.ImmutableSet;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.logging.Logger;

import org.alrania.integration.data.entity.EntityDescriptor;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.id.IntegrationProjectId;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.project.IntegrationProjectLock;
import org.alrania.integration.data.script.de.DefaultGlobalDataElements;
import org.alrania.system.callback.Receiver;
import org.alrania.util.version.UnsupportedVersionException;

final class ProjectLoaderWorker {
	private final ProjectManager manager;
	private final ImmutableSet<EntityType> supportedEntityTypes;
	private final ProjectDataLoaderFactory projectLoaderFactory;
	private final Logger logger;

	public ProjectLoaderWorker(ProjectManager manager,
		ImmutableSet<EntityType> supportedEntityTypes,
		ProjectDataLoaderFactory projectLoaderFactory, Logger logger) {
		
		this.manager = manager;
		this.supportedEntityTypes = supportedEntityTypes;
		this.projectLoaderFactory = projectLoaderFactory;
		this.logger = logger;
	}
	
	public ManagedProjectImpl loadProject(String name, File folder,
		ProjectLoadingIssuesHandler issuesHandler,
		Supplier<ProjectLoadingTracker> trackerFactory)
	throws InterchangeLoadingException, UnsupportedVersionException {
		
		// A null handler becomes IGNORE, and a null tracker factory gives an empty
		// ProjectLoadingTrackerAdapter subclass, so callers may leave either argument out.
		if (issuesHandler == null)
			issuesHandler = ProjectLoadingIssuesHandler.IGNORE;
		
		ProjectLoadingTracker tracker;
		
		if (trackerFactory != null)
			tracker = trackerFactory.get();
		else
			tracker = new ProjectLoadingTrackerAdapter() {};
		
		return loadProjectImpl(name, folder, issuesHandler, tracker);
	}

	/**
	 * Loads with issues ignored and the empty adapter tracker.
	 */
	ManagedProjectImpl loadProjectSilently(String name, File rootDirectory)
	throws InterchangeLoadingException, UnsupportedVersionException {
		return loadProject(name, rootDirectory, ProjectLoadingIssuesHandler.IGNORE, null);
	}
	
    private ManagedProjectImpl loadProjectImpl(String targetProjectName,
    	File rootDir, ProjectLoadingIssuesHandler issuesHandler,
    	ProjectLoadingTracker tracker)
    throws InterchangeLoadingException, UnsupportedVersionException {
    	
        logger.info("Loading the project " + targetProjectName + " from " +
        	rootDir.getAbsolutePath());

        // The checks run before the tracker is told loading began, so a failed precondition never
        // reaches the tracker.
        checkPreReqs(targetProjectName, rootDir);
        tracker.beginLoadingProject();
        
        ProjectAndItsFile first = loadProjectFileAndCreateEmptyProject(targetProjectName, rootDir);
        IntegrationProject project = first.project;
        ProjectFile projectFile = first.projectFile;
        // The managed wrapper exists before any entity data is read, so the deleted-item, plugin
        // and UI-state steps can write into it.
        ManagedProjectImpl mp = new ManagedProjectImpl(
        	manager, project, projectFile, rootDir);
        
        readProjectData(tracker, mp);
        
        SourceAndTargetFolders.prepareExistingProject(project);
        return mp;
    }
    
    private ProjectAndItsFile loadProjectFileAndCreateEmptyProject(
    	String targetProjectName, File rootDir)
    throws InterchangeLoadingException, UnsupportedVersionException {
    	
        ProjectFile projectFile = loadProjectFile(targetProjectName, rootDir);

        IntegrationProjectId id = projectFile.getProjectID();
        // A project file without an ID stops loading here, before any shell is created.
        if (id == null)
            throw new InterchangeLoadingException(
            	"There is a problem with the project: the project ID is missing." +
            	" Please contact Alrania support.");

        IntegrationProject project = IntegrationProject
        	.createExistingProjectShell(targetProjectName, id, supportedEntityTypes);
        
        // Default global data elements are set before the file's settings are applied and before
        // the file is linked back to the project.
        project.setGlobalDataElements(new DefaultGlobalDataElements());
        projectFile.applyToLoadedProject(project);
        projectFile.setProject(project);
        
        return new ProjectAndItsFile(project, projectFile);
    }
    
    /**
     * Pairs the shell project with its file so one method can return both.
     */
    private static class ProjectAndItsFile {
        public final IntegrationProject project;
		public final ProjectFile projectFile;

		public ProjectAndItsFile(IntegrationProject project, ProjectFile projectFile) {
			this.project = project;
			this.projectFile = projectFile;
		}
    }
	
	private void readProjectData(ProjectLoadingTracker tracker,
			ManagedProjectImpl mp) throws InterchangeLoadingException,
			UnsupportedVersionException {

		// System objects go into the project before the loader reads its data.
		SystemObjects.populate(mp.getProject());

		ProjectDataLoader loader = projectLoaderFactory.newLoader(mp.getProject(), mp.getProjectFile());
		loader.loadProject(tracker);
		// projectWasLoaded is called after the entity data is read and before deleted items,
		// plugins and UI state.
		mp.projectWasLoaded();

		loadDeletedItems(loader, mp);
		loadPluginInfo(mp, loader, tracker);
		loadUiState(loader, mp, tracker);
		
		tracker.doneLoadingProject();
	}

	private ProjectFile loadProjectFile(String targetProjectName, File rootDir)
	throws InterchangeLoadingException, UnsupportedVersionException {
		
        // The version check runs right after the file is read, and an UnsupportedVersionException
        // from it passes through unchanged. Read errors, including a missing file, become
        // InterchangeLoadingException.
        try {
        	ProjectFile file = ProjectFile.createForExistingProject(targetProjectName, rootDir, true);
        	ProjectVersionCompatibilityChecker.checkProjectVersion(targetProjectName, file);
            return file;
        } catch (FileNotFoundException e) {
        	throw new InterchangeLoadingException(e);
        } catch (IOException e) {
        	throw new InterchangeLoadingException(e);
        }
	}
	
	private void loadPluginInfo(ManagedProjectImpl mp, ProjectDataLoader loader,
			ProjectLoadingTracker tracker) throws InterchangeLoadingException {
		assert tracker != null;
		
		// The finally block reports the plugin phase as done even when reading plugins throws.
		try {
			tracker.beginLoadingPluginInfo();
	    	mp.setPlugins(loader.loadPluginInfo());
		} finally {
			tracker.doneLoadingPluginInfo();
		}
	}

    private void loadDeletedItems(ProjectDataLoader loader, final ManagedProjectImpl mp) throws InterchangeLoadingException {
        loader.loadDeletedItems(new Receiver<EntityDescriptor>() {
			public void handle(EntityDescriptor entity) {
				// Each deleted-entity descriptor the loader reports is marked as deleted on the
				// managed project.
				mp.markEntityAsDeleted(entity);
			}
        });
    }

    private void loadUiState(ProjectDataLoader loader, ManagedProjectImpl mp, ProjectLoadingTracker tracker) {
    	assert tracker != null;
    	
    	tracker.beginLoadingUiState();
    	
    	loader.loadUiData();
        // UI state starts from the entities to show, the active entity and the expanded entities,
        // as read from the project's UI data.
        mp.getUiState().initialize(
        	loader.getEntitiesToDisplayOnStartUp(),
        	loader.getActiveEntityOnStartUp(),
        	loader.getExpandedOnStartUp());
        
        tracker.doneLoadingUiState();
    }

	private static void checkPreReqs(String name, File rootDirectory) {
		// Runs before any file access. IntegrationProjectLock.ensureLockHeld is called first, then
		// a null name or folder fails with a NullPointerException that names the argument.
		IntegrationProjectLock.ensureLockHeld();
		Preconditions.checkNotNull(name, "name");
		Preconditions.checkNotNull(rootDirectory, "rootDirectory");
	}
	
    /**
     * Loads the project data only, without creating a managed project.
     */
    public IntegrationProject loadProjectDataForInspection(String name, File folder)
    throws InterchangeLoadingException, UnsupportedVersionException {
        // This path skips checkPreReqs, so ensureLockHeld is not called. It also skips deleted
        // items, plugins, UI state and folder preparation.
        ProjectAndItsFile first = loadProjectFileAndCreateEmptyProject(name, folder);
        IntegrationProject project = first.project;
        ProjectFile projectFile = first.projectFile;
        
        SystemObjects.populate(project);
        
        ProjectDataLoader loader = projectLoaderFactory.newLoader(project, projectFile);
        // Progress goes to an empty adapter subclass.
        loader.loadProject(new ProjectLoadingTrackerAdapter() {});
        
        return project;
    }
}
