/*
 * Keeps a per-location backup log, a log.xml file that lists each backup folder with its time and
 * type. On construction every type gets an empty newest-first set and the UNLIMITED pruning
 * policy, and then any existing file is read. Callers may then replace per-type policies with
 * setPruningPolicy before adding backups. addBackup consults the type's policy, records the entry,
 * lets the policy prune that type's set and rewrites the whole file. Load and save failures go to
 * the error log instead of being thrown, so a damaged file leaves the log partly filled or empty.
 */
package org.alrania.integration.client.project.backup;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;
import com.google.common.primitives.Longs;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumMap;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.alrania.application.errorlog.ErrorLog;
import org.alrania.integration.client.project.ProjectFile;
import org.alrania.integration.client.project.ProjectLocation;
import org.alrania.util.persist.Persistor;
import org.alrania.util.persist.XmlPersistor;

final class BackupLog {

    private static final String FILE_NAME = "log.xml";

    // backup entry attributes
    private static final String ENTRY = "Entry";
    /**
     * Attribute of the older log format; it is read for compatibility but never written.
     */
    private static final String REFERENCE = "reference";
    private static final String TYPE = "type";
    private static final String TIME = "time";
    private static final String FOLDER = "folder";

    private final File logFile;
    /**
     * One set per BackupType, ordered by Entry.compareTo, so the first element of each set is its
     * newest backup.
     */
    private final EnumMap<BackupType, SortedSet<Entry>> backups = Maps.newEnumMap(BackupType.class);
    private final EnumMap<BackupType, BackupPruningPolicy> pruningPolicies = Maps.newEnumMap(BackupType.class);

    public BackupLog(File backupRoot) {
        this.logFile = new File(backupRoot, FILE_NAME);
        // init must run before load, because loadEntry adds into the per-type sets that init
        // creates.
        init();
        if (exists()) {
            load();
        }
    }

    public void setPruningPolicy(BackupType type, BackupPruningPolicy pruningPolicy) {
        Preconditions.checkNotNull(type, "type");
        Preconditions.checkNotNull(pruningPolicy, "policy");
        pruningPolicies.put(type, pruningPolicy);
    }

    private void init() {
        for (BackupType type : BackupType.values()) {
            backups.put(type, new TreeSet<Entry>());
            pruningPolicies.put(type, BackupPruningPolicy.UNLIMITED); // default, can be overridden
        }
    }

    public boolean exists() {
        return logFile.exists();
    }

    /**
     * Relies on the newest-first ordering: first() is the latest entry of that type. Returns null
     * when no entry of the type is recorded.
     */
    public Date getDateOfLastBackupOfType(BackupType type) {
        SortedSet<Entry> entries = backups.get(type);
        if (entries != null && !entries.isEmpty()) {
            return new Date(entries.first().time);
        }
        return null;
    }

    public void addBackup(BackupFolder entry, BackupType type) {
        // When the policy refuses new backups, nothing is recorded and the log file is not
        // rewritten; this method neither records nor removes the given BackupFolder.
        if (pruningPolicies.get(type).allowNewBackup()) {
            backups.get(type).add(new Entry(entry.getLocation(), type, entry.getTimestamp()));
            // Pruning runs after insertion. With a keep-latest limit of 10 and 10 existing
            // entries, the new one makes 11 and the oldest is deleted to end at 10.
            pruningPolicies.get(type).prune(backups.get(type));
            // The whole log is rewritten from memory each time, replacing the previous file
            // content.
            persist();
        }
    }

    public List<AvailableBackup> getAvailableBackups() {
        final List<AvailableBackup> result = new ArrayList<AvailableBackup>();
        // Entries come grouped by type in enum order, each group newest first; callers that need
        // one global order must sort the list themselves.
        for (SortedSet<Entry> typedBackups : backups.values()) {
            collectAvailableBackups(typedBackups, result);
        }
        return result;
    }

    private void collectAvailableBackups(Set<Entry> backups, List<AvailableBackup> out) {
        for (Entry entry : backups) {
            AvailableBackup availableBackup = entry.asAvailableBackup();
            // Entries whose folder no longer holds exactly one project file are left out.
            if (availableBackup != null) {
                out.add(availableBackup);
            }
        }
    }

    private void persist() {
        try {
            final XmlPersistor xml = XmlPersistor.newRoot("BackupLog");
            for (SortedSet<Entry> entries : backups.values()) {
                for (Entry entry : entries) {
                    writeEntry(xml, entry);
                }
            }
            xml.store(logFile);
        } catch (IOException e) {
            ErrorLog.log(BackupLog.class, "Failed to update the project backup log file", e);
        }
    }

    private void writeEntry(XmlPersistor xml, Entry entry) {
        final Persistor entryPersistor = xml.createChild(ENTRY);
        entryPersistor.putString(FOLDER, entry.folder.getAbsolutePath());
        entryPersistor.putLong(TIME, entry.time);
        entryPersistor.putString(TYPE, entry.type.name());
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void load() {
        try {
            final XmlPersistor xml = XmlPersistor.load(logFile);
            // getChildren is cast through a raw Iterable to Persistor elements, which is why the
            // warnings are suppressed.
            for (Persistor child : (Iterable<Persistor>) (Iterable) xml.getChildren(ENTRY)) {
                loadEntry(child);
            }
        } catch (Exception e) {
            ErrorLog.log(BackupLog.class, "Failed to load the project backup log file " + logFile.getAbsolutePath(), e);
        }
    }

    /**
     * An entry that lacks its folder, its time or a readable type is dropped without notice.
     */
    private void loadEntry(Persistor entryPersistor) {
        String folder = entryPersistor.getString(FOLDER);
        if (folder == null) {
            return;
        }
        Long time = entryPersistor.getLong(TIME);
        if (time == null) {
            return;
        }

        final BackupType type = readType(entryPersistor);
        if (type == null) {
            return;
        }

        final Entry entry = new Entry(new File(folder), type, time);
        backups.get(type).add(entry);
    }

    private BackupType readType(Persistor entryPersistor) {
        // support the older log format, which only stored a boolean reference flag
        Boolean isReference = entryPersistor.getBoolean(REFERENCE);
        // The old boolean flag takes precedence over a type attribute when both are present: true
        // maps to REFERENCE and false to INTERMEDIATE.
        if (isReference != null) {
            return isReference ? BackupType.REFERENCE : BackupType.INTERMEDIATE;
        }

        String typeName = entryPersistor.getString(TYPE);
        if (typeName != null) {
            try {
                // An unknown name makes valueOf throw IllegalArgumentException. The stack trace is
                // printed, and returning null then drops the entry.
                return BackupType.valueOf(typeName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * A recorded backup: its folder, its time in milliseconds and its type. Equality compares all
     * three fields, while ordering uses the time alone.
     */
    public static final class Entry implements Comparable<Entry> {
        private final File folder;
        private final long time;
        private final BackupType type;

        public Entry(File folder, BackupType type, long timestamp) {
            this.folder = folder;
            this.time = timestamp;
            this.type = type;
        }

        public AvailableBackup asAvailableBackup() {
            final String projectName = getProjectName();
            // The project name is the base name of the folder's single project file; without one,
            // the entry is not offered as a restorable backup.
            if (projectName == null || projectName.isEmpty()) {
                return null;
            }
            final ProjectLocation location = new ProjectLocation(projectName, folder);
            return new AvailableBackup() {
                @Override
                public ProjectLocation getLocation() {
                    return location;
                }

                @Override
                public Date getTimestamp() {
                    return new Date(time);
                }
            };
        }

        /**
         * Removes the backup folder, and then also its parent once no subdirectories remain there.
         * With the nested layout this removes the emptied date folder. Errors are logged, not
         * thrown.
         */
        public void delete() {
            try {
                File parent = folder.getParentFile();
                FileUtils.deleteDirectory(folder);
                if (canDeleteParent(parent)) {
                    FileUtils.deleteDirectory(parent);
                }
            } catch (IOException e) {
                ErrorLog.log(BackupLog.class, "Failed to remove old intermediate project backup", e);
            }
        }

        private boolean canDeleteParent(File parent) {
            if (parent != null) {
                File[] files = parent.listFiles(org.alrania.io.FileUtils.DIRECTORIES);
                // listFiles returns null when the parent is not a readable directory, and in that
                // case the parent is kept.
                return files != null && files.length == 0;
            }
            return false;
        }

        @Override
        public int compareTo(Entry o) {
            // Negated so later times sort first. Two entries with the same time compare as equal,
            // so a TreeSet keeps only one of them even when their folder or type differ.
            return -1 * Longs.compare(time, o.time);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj instanceof Entry) {
                Entry other = (Entry) obj;
                return time == other.time && folder.equals(other.folder) && type == other.type;
            } else {
                return false;
            }
        }

        @Override
        public int hashCode() {
            // Combines the same three fields that equals compares, so equal entries hash alike.
            int result = 17;
            result = 31 * result + Longs.hashCode(time);
            result = 31 * result + folder.hashCode();
            result = 31 * result + type.hashCode();
            return result;
        }

        private String getProjectName() {
            // Zero or several matching project files, or an unreadable folder, give null.
            File[] projectFile = folder.listFiles(ProjectFile.FILE_FILTER);
            if (projectFile != null && projectFile.length == 1) {
                return FilenameUtils.getBaseName(projectFile[0].getName());
            }
            return null;
        }
    }
}
