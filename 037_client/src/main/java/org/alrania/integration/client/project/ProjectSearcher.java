package org.alrania.integration.client.project;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.Lists;

import java.io.File;
import java.util.List;

import org.alrania.io.FileUtils;
import org.alrania.io.Folder;
import org.alrania.system.callback.Receiver;

/**
 * Project content searcher.
 * <p>
 * {@link #setNameFilter(Predicate)} should be called before the search begins.
 */
public final class ProjectSearcher {

    // assumed to not be changed during search
    private Predicate<String> nameFilter = Predicates.alwaysTrue();

    /**
     * Volatile because getCurrentFolder may be called from another thread while a search runs.
     */
    private volatile Folder currentFolder;

    /**
     * Set by stop(), possibly from another thread, and never reset here. After a stop, a later
     * search only inspects its root folder.
     */
    private volatile boolean stopped;

    /**
     * Searches for projects in the specified root directory. The array of
     * project locations found will be returned.
     *
     * @param folder directory where to start the search; null is not allowed
     * @return the project locations found at the specified root directory
     * @throws NullPointerException if folder is null
     */
    public ProjectLocation[] search(final Folder folder) {
        final List<ProjectLocation> projects = Lists.newArrayList();
        // Projects are collected in depth-first order of discovery.
        processFolder(folder, new Receiver<ProjectLocation>() {
            @Override
            public void handle(final ProjectLocation project) {
                projects.add(project);
            }
        }, new ProjectFolderDetector());
        return projects.toArray(new ProjectLocation[projects.size()]);
    }

    /**
     * Searches for projects in the specified root directory. The found projects will
     * be passed to the specified {@code Receiver} instance one by one.
     *
     * @param folder directory where to start searching; null is not allowed
     * @param receiver handler to receive the results of this search, null not allowed
     * @throws NullPointerException if either parameter is null
     */
    public void search(final Folder folder, final Receiver<ProjectLocation> receiver) {
        processFolder(folder, receiver, new ProjectFolderDetector());
    }

    private void processFolder(final Folder folder, final Receiver<ProjectLocation> receiver,
        final ProjectFolderDetector prjFolderDetector) {
        currentFolder = folder;
        // A project folder is reported but never descended into, so projects nested inside it are
        // not found. This check runs before the stop flag, so the folder being entered is still
        // reported.
        if (prjFolderDetector.isProjectFolder(folder.asJavaFile())) {
            handleProjectFolder(folder.asJavaFile(), receiver, prjFolderDetector);
        } else if (!stopped) {
            drillDown(folder, receiver, prjFolderDetector);
        }
    }

    private void handleProjectFolder(final File folder, final Receiver<ProjectLocation> receiver,
        final ProjectFolderDetector prjFolderDetector) {

        // The filter and the location get the project file name without its extension.
        final String projectName = FileUtils.stripExtension(prjFolderDetector.getProjectFile(folder));
        if (nameFilter.apply(projectName)) {
            receiver.handle(new ProjectLocation(projectName, folder));
        }
    }

    private void drillDown(final Folder folder, final Receiver<ProjectLocation> receiver,
        final ProjectFolderDetector prjFolderDetector) {

        for (final Folder subFolder : folder.listSubFolders()) {
            // The stop flag is checked before each subfolder so a stop takes effect between
            // siblings.
            if (!stopped) {
                processFolder(subFolder, receiver, prjFolderDetector);
            }
        }
    }

    /** Stops the ongoing search. */
    public void stop() {
        stopped = true;
    }

    /**
     * Sets the filter to search only for projects whose name satisfies the filter
     * criteria. Should be called before {@code search} is called.
     * Null is not allowed. The default is to not filter out anything.
     *
     * @param nameFilter filter specifying which project names are accepted,
     * the default value is "always true" filter
     */
    public void setNameFilter(final Predicate<String> nameFilter) {
        this.nameFilter = nameFilter;
    }

    /**
     * @return the current search folder or null if searching has not been started
     */
    public File getCurrentFolder() {
        // Reads the volatile field once, so the null check and the use see the same folder.
        final Folder folder = currentFolder;
        return folder != null ? folder.asJavaFile() : null;
    }

}
