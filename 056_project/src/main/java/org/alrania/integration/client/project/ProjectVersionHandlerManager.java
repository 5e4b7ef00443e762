/*
 * Picks and runs version handlers for a project being opened, based on the version its project
 * file was saved with. Registered factories are kept in a list sorted newest-first. The first Job
 * created loads the factory classes named in a configuration resource, under a shared lock. Each
 * Job then selects the handlers whose last version is the saved version or later. A caller runs
 * preLoading before loading, which may refuse the load, and postLoading afterwards, which saves
 * the project if any handler reports changes.
 */
package org.alrania.integration.client.project;

import com.google.common.collect.ImmutableList;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.alrania.application.config.FatalConfigurationError;
import org.alrania.application.errorlog.ErrorLog;
import org.alrania.integration.data.persist.InterchangeSavingException;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.util.version.Version;
import org.alrania.xml.sax.EndElementHandler;
import org.alrania.xml.sax.KongaSaxParser;

final class ProjectVersionHandlerManager {
    private static final String CONFIGURATION_RESOURCE = "Project.VersionHandlers.xml";

    /**
     * Set once the configuration resource has been parsed; it is read and written only under lock,
     * so parsing happens once across threads.
     */
    private boolean initialized;
    private final Factories factories = new Factories();
    /**
     * Guards initialized and factories, both for registration and for handler selection.
     */
    private final Object lock = new Object();

    public ProjectVersionHandlerManager() {
    }

    public void registerHandlerFactory(ProjectVersionHandlerFactory newFactory) {
        synchronized (lock) {
            factories.add(newFactory);
        }
    }

    public Job getJob(String projectName, File projectLocation) {
        return new JobImpl(projectName, projectLocation);
    }

    public interface Job {
        boolean preLoading(UpgradeStrategy upgradeStrategy);

        void postLoading(ManagedProject project);
    }

    private final class JobImpl
    implements Job {
        private final String projectName;
        private ProjectFile projectFile;
        private final List<ProjectVersionHandler> handlers;

        public JobImpl(String projectName, File projectLocation) {
            this.projectName = projectName;

            // Initialization and handler selection share one locked block, so no job reads the
            // factory list while the configuration is still being loaded.
            synchronized (lock) {
                if (!initialized) {
                    initialize();
                }
                handlers = getApplicableHandlers(projectLocation);
            }
        }

        private void initialize() {
            new Initializer().run();
            initialized = true;
        }

        private List<ProjectVersionHandler> getApplicableHandlers(File projectLocation) {
            try {
                // This also stores projectFile, which preLoading later hands to each handler. If
                // an IOException occurs, the handler list is empty, so no handler ever sees a
                // missing projectFile.
                projectFile = ProjectFile.createForExistingProject(projectName, projectLocation, false);

                Version version = projectFile.getVersionSavedWith();
                return factories.getHandlers(version);
            }
            catch (IOException e) {
                ErrorLog.log(ProjectVersionHandlerManager.class, "Failed to retrieve the version the project was " +
                        "saved in: " + e.getMessage(), e);
                // A project whose saved version cannot be read gets no handlers, so preLoading
                // returns true and postLoading does nothing.
                return ImmutableList.of();
            }
        }

        @Override
        public boolean preLoading(UpgradeStrategy strategy) {
            // Handlers run newest-first. DENIED stops the loop and refuses loading. ALLOWED
            // replaces the strategy with UpgradeStrategy.AUTOMATIC for the handlers after it. For
            // example, with handlers A and B, if A returns ALLOWED, B receives AUTOMATIC.
            for (ProjectVersionHandler handler : handlers) {
                ProjectVersionHandler.PreLoadingResult result = handler.preLoading(projectName, projectFile, strategy);
                switch (result) {
                case DENIED:
                    return false;
                case ALLOWED:
                    strategy = UpgradeStrategy.AUTOMATIC;
                    break;
                default:
                    break;
                }
            }
            return true;
        }

        @Override
        public void postLoading(ManagedProject managed) {
            // This is skipped when no handlers apply, so a project with no applicable handlers is
            // never re-saved.
            if (!handlers.isEmpty()) {
                if (processProjects(managed.getProject(), managed.getProjectFile(), handlers)) {
                    saveProject(managed);
                }
            }
        }

        private boolean processProjects(IntegrationProject project, ProjectFile projectFile,
                List<ProjectVersionHandler> handlers) {
            assert handlers != null && !handlers.isEmpty();
            boolean changesMade = false;
            // Every handler runs even after one reports changes, so no upgrade step is skipped;
            // the result is true if any handler reported changes.
            for (ProjectVersionHandler handler : handlers) {
                if (handler.postLoading(project, projectFile)) {
                    changesMade = true;
                }
            }
            return changesMade;
        }

        private void saveProject(ManagedProject project) {
            try {
                project.saveToDisk();
            }
            catch (InterchangeSavingException e) {
                // A failed save is only printed, and postLoading still returns normally.
                e.printStackTrace();
            }
        }
    }

    /**
     * Keeps registered factories sorted by last version, newest first; getHandlers relies on this
     * order to stop early.
     */
    private static final class Factories {
        private List<ProjectVersionHandlerFactory> factoryList;
        private final Comparator<ProjectVersionHandlerFactory> sorter = new Sorter();

        public Factories() {
            factoryList = new ArrayList<ProjectVersionHandlerFactory>();
        }

        public void add(ProjectVersionHandlerFactory newFactory) {
            factoryList.add(newFactory);
            // The list is sorted on each add, so it is newest-first before the trimming below.
            Collections.sort(factoryList, sorter);

            // Walks from the oldest end. At the first factory that handles all earlier versions,
            // the list becomes that factory plus the newer entries before it, and all older entries
            // are dropped.
            for (int i = factoryList.size() - 1; i >= 0; i--) {
                ProjectVersionHandlerFactory factory = factoryList.get(i);
                if (factory.handlesAllEarlierVersions()) {
                    // Example: factories with last versions 3, 2 and 1, where the one at 2 handles
                    // all earlier versions, become [3, 2], and the factory at 1 is dropped. A
                    // factory added later that sorts after such a factory is dropped the same way.
                    factoryList = new ArrayList<ProjectVersionHandlerFactory>(factoryList.subList(0, i + 1));
                    break;
                }
            }
        }

        public List<ProjectVersionHandler> getHandlers(Version version) {
            List<ProjectVersionHandler> selectedHandlers = new ArrayList<ProjectVersionHandler>();
            for (ProjectVersionHandlerFactory factory : factoryList) {
                // Stops at the first factory whose last version is earlier than the saved version;
                // since the list is newest-first, all the factories after it are older too.
                // Example: factories at 3, 2 and 1 with a project saved in 2 yield the handlers
                // from 3 and 2.
                if (!version.isSameAsOrEarlierThan(factory.getLastVersion())) {
                    break;
                }
                ProjectVersionHandler handler = factory.getHandler();
                selectedHandlers.add(handler);
            }
            return selectedHandlers;
        }

        // sort descending on version (latest on top)
        private static final class Sorter
        implements Comparator<ProjectVersionHandlerFactory>, Serializable {
            @Override
            public int compare(ProjectVersionHandlerFactory f1, ProjectVersionHandlerFactory f2) {
                // Negating compareTo reverses the natural order, which gives descending versions.
                return -(f1.getLastVersion().compareTo(f2.getLastVersion()));
            }
        }
    }

    private final class Initializer {
        public void run() {
            try {
                // The parser is given this Initializer; loadFactory is marked as the end handler
                // for Factory elements, and its argument is used as a class name.
                new KongaSaxParser(this).parseResource(CONFIGURATION_RESOURCE);
            }
            catch (Exception e) {
                // Any exception that comes out of parsing is reported as a fatal configuration
                // error.
                fatalErrorOccurred(e);
            }
        }

        @EndElementHandler("Factory")
        public void loadFactory(String className)
        throws Exception {
            Class<?> clazz = Class.forName(className);
            // The class must implement ProjectVersionHandlerFactory and have an accessible
            // no-argument constructor; otherwise the cast or newInstance throws.
            ProjectVersionHandlerFactory factory = (ProjectVersionHandlerFactory) clazz.newInstance();
            // This re-acquires the lock already held by JobImpl's constructor. Java monitors are
            // reentrant and this is the same thread, so it proceeds without blocking.
            registerHandlerFactory(factory);
        }

        private void fatalErrorOccurred(Exception e) {
            FatalConfigurationError.throwError(9, this, e,
                    "Failed to initialize the Project Version Handler Manager.");
        }
    }
}
