/*
 * Keeps the list of recently used projects, newest first, in a LinkedHashSet guarded by lock. On
 * construction it reads the list from the storage file if that file exists, otherwise from
 * numbered preference keys. Either way it keeps only entries whose .jip file exists. Each change
 * edits or replaces the set under lock, queues a snapshot for a single background thread to write
 * as XML, and then notifies listeners outside the lock.
 */
package org.alrania.integration.client.project;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.integration.client.project.event.RecentProjectsListener;
import org.alrania.integration.client.project.prefs.ProjectHistorySizePreference;
import org.alrania.util.persist.Persistor;
import org.alrania.util.persist.XmlPersistor;
import org.alrania.util.preference.KongaPreferences;

final class RecentProjectsImpl
implements RecentProjects {
    private static final String RECENT_KEY = "RecentProject";
    private static final String NAME_KEY = ".name.";
    private static final String LOCATION_KEY = ".location.";

    /**
     * Read once when the class loads; it caps both the preference slots read and the entries
     * written to the file.
     */
    private static final int HISTORY_SIZE = getHistorySize();

    private final File storage;
    private final KongaPreferences preferences;
    /**
     * Insertion order is recency order; the first element is the most recently used project.
     */
    private LinkedHashSet<ProjectLocation> recentProjects;
    private final List<RecentProjectsListener> listeners;
    private final Object lock;
    /**
     * A single thread, so queued writes reach the file in the order the changes were made.
     */
    private final ExecutorService preferencesWriterThread;

    public RecentProjectsImpl(File storage) {
        preferences = KongaPreferences.getPreferences(RecentProjects.class);
        listeners = Lists.newCopyOnWriteArrayList();
        lock = new Object();
        preferencesWriterThread = Executors.newSingleThreadExecutor();
        this.storage = Preconditions.checkNotNull(storage, "storage");
        // This runs after storage is set, because reading the list depends on it.
        recentProjects = readRecentProjectsFromStorage();
    }

    private LinkedHashSet<ProjectLocation> readRecentProjectsFromStorage() {
        return storage.exists() ? getRecentProjectsFromFile() : getRecentProjectsFromPreferences();
    }

    private LinkedHashSet<ProjectLocation> getRecentProjectsFromFile() {
        LinkedHashSet<ProjectLocation> recentProjects = new LinkedHashSet<ProjectLocation>();
        try {
            XmlPersistor rootStore = XmlPersistor.load(storage);
            for (Persistor store : rootStore.getChildren(StorageWriter.PROJECT)) {
                String projectName = store.getString(StorageWriter.PROJECT_NAME);
                if (Strings.isNullOrEmpty(projectName)) continue;
                String locationPath = store.getString(StorageWriter.PROJECT_PATH);

                File dir = new File(locationPath);
                // An entry is kept only if the .jip file named after the project exists in its
                // directory; for example, the name Orders with the path /work is kept only if
                // /work/Orders.jip exists. If the path is null, new File throws and the catch
                // keeps the entries read so far.
                if (new File(dir, projectName + ".jip").exists()) {
                    ProjectLocation projectLocation = new ProjectLocation(projectName, dir);
                    recentProjects.add(projectLocation);
                }
            }
        }
        catch (Exception e) {
            // An unreadable or malformed file yields a partial or empty list instead of failing
            // construction.
            ErrorLog.log(getClass(), "Failed to read the list of recent projects.", e);
        }
        return recentProjects;
    }

    private LinkedHashSet<ProjectLocation> getRecentProjectsFromPreferences() {
        Set<ProjectLocation> temp = new LinkedHashSet<ProjectLocation>();
        // Reads slots 0 to HISTORY_SIZE-1 under keys such as RecentProject.name.0 and
        // RecentProject.location.0. Missing or empty names are skipped, and the set drops
        // duplicates, as ProjectLocation equality defines them, while keeping the order they were
        // first seen.
        for (int i = 0; i < HISTORY_SIZE; i++) {
            String projectName = preferences.getString(getRecentProjectNameKey(i), null);
            if (projectName != null && projectName.length() > 0) {
                File location = preferences.getFile(getRecentProjectLocationKey(i), null);
                // If the location comes back null, the child File has no parent, so the .jip file
                // is looked up relative to the working directory.
                if (new File(location, projectName + ".jip").exists()) {
                    temp.add(new ProjectLocation(projectName, location));
                }
            }
        }
        return new LinkedHashSet<ProjectLocation>(temp);
    }

    @Override
    public int getNumberOfRecentProjects() {
        synchronized (lock) {
            return recentProjects.size();
        }
    }

    @Override
    public void addProjectLocation(ProjectLocation loc) {
        Preconditions.checkNotNull(loc, "loc");
        synchronized (lock) {
            // Re-adding the current most recent project does nothing: nothing is written and no
            // listeners are notified.
            if (Objects.equal(loc, getFirstProject())) return;
            // Rebuilds the set with loc first and the other entries in their old order, skipping
            // an existing equal entry, so loc moves to the front. Example: [B, A, C] plus A gives
            // [A, B, C]. The in-memory set is not trimmed; only the file write stops at
            // HISTORY_SIZE.
            LinkedHashSet<ProjectLocation> temp = new LinkedHashSet<ProjectLocation>();
            temp.add(loc);
            for (ProjectLocation l : recentProjects) {
                if (!temp.contains(l)) temp.add(l);
            }
            recentProjects = temp;
            putRecentProjectsInPreferences();
        }
        // Listeners are called after the lock is released, so it is not held while they run.
        fireChange();
    }

    @Override
    public void removeProjectLocation(ProjectLocation location) {
        if (location == null) return;
        boolean removed = false;
        synchronized (lock) {
            if (recentProjects.contains(location)) {
                removed = true;
                recentProjects.remove(location);
                putRecentProjectsInPreferences();
            }
        }
        // Listeners are notified only when an entry was actually removed.
        if (removed) fireChange();
    }

    /**
     * The in-memory list, the storage file and the preference keys are updated. The preference
     * search stops at the first slot with a matching name, and a change is reported only when an
     * entry with the same name and location was renamed.
     */
    @Override
    public void projectWasRenamed(String oldName, File location, String newName) {
        boolean changed = false;
        synchronized (lock) {
            LinkedHashSet<ProjectLocation> temp = new LinkedHashSet<ProjectLocation>();
            for (ProjectLocation l : recentProjects) {
                // Matches on both the old name and the location; the renamed entry keeps its
                // position in the order.
                if (oldName.equals(l.getProjectName()) && location.equals(l.getLocation())) {
                    temp.add(new ProjectLocation(newName, location));
                    changed = true;
                } else {
                    temp.add(l);
                }
            }
            if (changed) {
                recentProjects = temp;
                putRecentProjectsInPreferences();
            }
            // This runs even when no in-memory entry matched, so a rename found only in the
            // preferences still reports a change.
            for (int i = 0; i < HISTORY_SIZE; i++) {
                String nameKey = getRecentProjectNameKey(i);
                String oldNameValue = preferences.getString(nameKey, null);
                if (oldName.equals(oldNameValue)) {
                    String fileKey = getRecentProjectLocationKey(i);
                    File oldLocation = preferences.getFile(fileKey, null);
                    if (location.equals(oldLocation)) {
                        preferences.putString(nameKey, newName);
                        preferences.putFile(fileKey, oldLocation);
                        changed = true;
                    }
                    break;
                }
            }
        }
        if (changed) fireChange();
    }

    /**
     * @return a list of the recent {@link ProjectLocation}s whose locations still exist.
     */
    @Override
    public List<ProjectLocation> getExistingLocations() {
        List<ProjectLocation> locs;
        synchronized (lock) {
            // The set is copied under the lock, so the file-system checks below run without
            // holding it.
            locs = Lists.newArrayList(recentProjects);
        }
        Iterables.removeIf(locs, new Predicate<ProjectLocation>() {
            @Override
            public boolean apply(ProjectLocation loc) {
                // Only the entry's location is checked for existence, not the .jip file inside it.
                return !loc.getLocation().exists();
            }
        });
        return locs;
    }

    @Override
    public void addRecentProjectsListener(RecentProjectsListener listener) {
        // Listeners are kept in a copy-on-write list, so adding or removing one during fireChange
        // does not disturb an iteration already in progress.
        listeners.add(listener);
    }

    @Override
    public void removeRecentProjectsListener(RecentProjectsListener listener) {
        listeners.remove(listener);
    }

    private ProjectLocation getFirstProject() {
        // Returns null for an empty set; Objects.equal in addProjectLocation then treats any
        // non-null loc as different.
        return recentProjects.isEmpty() ? null : recentProjects.iterator().next();
    }

    private void fireChange() {
        for (RecentProjectsListener listener : listeners) {
            listener.recentProjectsChanged(this);
        }
    }

    private void putRecentProjectsInPreferences() {
        // Queues a write of the storage XML file. StorageWriter copies the set here, under the
        // caller's lock, so the background write sees this state even if the set changes
        // afterwards.
        preferencesWriterThread.execute(new StorageWriter(storage, recentProjects));
    }

    private static String getRecentProjectNameKey(int i) {
        return RECENT_KEY + NAME_KEY + i;
    }

    private static String getRecentProjectLocationKey(int i) {
        return RECENT_KEY + LOCATION_KEY + i;
    }

    private static int getHistorySize() {
        return ProjectHistorySizePreference.get();
    }

    /**
     * Writes a recent_projects root with one project child per entry, each holding a name and a
     * path, which is the format getRecentProjectsFromFile reads back.
     */
    private static final class StorageWriter
    implements Runnable {
        static final String PROJECTS = "recent_projects";
        static final String PROJECT = "project";
        static final String PROJECT_NAME = "name";
        static final String PROJECT_PATH = "path";

        private final File storage;
        private final ImmutableList<ProjectLocation> recentProjects;

        public StorageWriter(File storage, Collection<ProjectLocation> recentProjects) {
            this.storage = storage;
            this.recentProjects = ImmutableList.copyOf(recentProjects);
        }

        @Override
        public void run() {
            XmlPersistor rootStore = XmlPersistor.newRoot(PROJECTS);

            int count = 0;
            for (ProjectLocation loc : recentProjects) {
                Persistor projectStore = rootStore.createChild(PROJECT);
                projectStore.putString(PROJECT_NAME, loc.getProjectName());
                projectStore.putString(PROJECT_PATH, loc.getLocationPath());
                // Stops after HISTORY_SIZE entries; with a size of 10, only the ten most recent
                // are stored. A size of zero or less never matches, so in that case every entry is
                // written.
                if (++count == HISTORY_SIZE) break;
            }

            try {
                rootStore.store(storage);
            }
            catch (IOException e) {
                // Write failures are only logged; the in-memory list is left as it is.
                ErrorLog.log(RecentProjectsImpl.class, "Failed to update the list of recent projects.", e);
            }
        }
    }
}
