/*
 * Read-only snapshot of the session log folders found in one directory at construction time. Each
 * subfolder whose name parses as a long becomes a RepositoryFolder that carries its session date
 * and a display name, and the array is sorted newest first. Later changes on disk do not alter the
 * folder list, but file lists are read each time they are requested.
 */
package org.alrania.application.appdir;

import com.google.common.collect.Lists;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.alrania.application.log.LogFileRepository;

final class LogFileRepositoryImpl implements LogFileRepository {
    private final RepositoryFolder[] folders;

    
    public LogFileRepositoryImpl(File applicationsDataFolder) {
        List<RepositoryFolder> folders = collectFolders(applicationsDataFolder);
        this.folders = folders.toArray(new RepositoryFolder[folders.size()]);
    }
    
    private List<RepositoryFolder> collectFolders(File applicationsDataFolder) {
        org.alrania.io.Folder folder = new org.alrania.io.Folder(applicationsDataFolder);
        List<RepositoryFolder> collected = Lists.newArrayList();
        for (org.alrania.io.Folder subFolder : folder.listSubFolders()) {
            try {
                // Long.parseLong in the RepositoryFolder constructor throws for non-numeric names
                // such as "old", which skips that folder.
                collected.add(new RepositoryFolder(subFolder));
            } catch (NumberFormatException e) {
                // not a session log folder
            }
        }
        Collections.sort(collected, new FolderOrder());
        return collected;
    }
    
    @Override
    public Folder[] getSessionLogs() {
        // A copy of the array is returned so callers cannot reorder or replace entries of the
        // shared snapshot.
        return folders.clone();
    }

    @Override
    public boolean isSystemErr(File file) {
        return file.getName().equals(LogDirectoryImpl.SYSTEM_ERR_NAME);
    }
    
    @Override
    public boolean isSystemOut(File file) {
        return file.getName().equals(LogDirectoryImpl.SYSTEM_OUT_NAME);
    }

    private static class RepositoryFolder implements Folder {
        private static final String DISPLAY_NAME_FORMAT = "yyyy-MM-dd HH:mm:ss";
        
        private final org.alrania.io.Folder location;
        public final Date date;
        private final String name;
        
        public RepositoryFolder(org.alrania.io.Folder location) throws NumberFormatException {
            this.location = location;
            this.date = new Date(Long.parseLong(location.getName()));
            // Formatted once, using the default time zone and locale, as year-month-day
            // hours:minutes:seconds.
            this.name = new SimpleDateFormat(DISPLAY_NAME_FORMAT).format(date);
        }
        
        @Override
        public Date getSessionDate() {
            // Returns a copy, so callers cannot change the date used for sorting.
            return new Date(date.getTime());
        }
        
        @Override
        public File[] getLogFiles() {
            File[] files = location.listFiles(LogDirectoryImpl.LOG_FILE_FILTER);
            // Sorted by path, which within one folder means by file name.
            Arrays.sort(files);
            return files;
        }

        @Override
        public String getName() {
            return name;
        }
        
        @Override
        public File getSystemErr() {
            return location.getFile(LogDirectoryImpl.SYSTEM_ERR_NAME);
        }
        
        @Override
        public File getSystemOut() {
            return location.getFile(LogDirectoryImpl.SYSTEM_OUT_NAME);
        }
    }
    
    private static class FolderOrder implements Comparator<RepositoryFolder>, Serializable {
        @Override
        public int compare(RepositoryFolder o1, RepositoryFolder o2) {
            // Negating the natural order puts the newest session first.
            return -o1.date.compareTo(o2.date);
        }
    }
}
