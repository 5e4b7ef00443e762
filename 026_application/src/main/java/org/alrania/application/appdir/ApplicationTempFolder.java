/*
 * Static helper for one application-wide folder inside the JVM temp directory. It hands out files
 * and folders there, can empty its contents, and deletes queued content when the application
 * exits. The path is fixed at class load from configuration. A TempFolderDeleter, registered as an
 * exit listener in the static initializer, holds the folders and file filters queued for deletion.
 * The folder itself is created lazily by newFile and the newFolder variants.
 */
package org.alrania.application.appdir;

import com.google.common.base.Preconditions;
import com.google.common.collect.Sets;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.SystemUtils;
import org.alrania.application.Application;
import org.alrania.application.ExitListener;
import org.alrania.application.config.ApplicationConfiguration;
import org.alrania.application.errorlog.ErrorLog;
import org.alrania.io.FileFilters;
import org.alrania.io.Folder;
import org.alrania.system.ArgCheck;

/**
 * Konga's temp folder. The temp folder is located in the system's temp dir. In
 * Linux, the user name is appended to the temp folder name.
 * <p>
 * Use {@link ApplicationDirectory} unless there is a valid reason to use this
 * class. For example, file uploaded by users should not be stored here, unless
 * they are temporary files.
 *
 */
public final class ApplicationTempFolder {
    /**
     * Resolved once at class load, so later configuration changes do not move the folder.
     */
    private static final Folder TEMP_DIR = new Folder(
        SystemUtils.JAVA_IO_TMPDIR, getTempFolderName());
    
    private static String getTempFolderName() {
        String tempFolderName = ApplicationConfiguration.getString(
            "TempFolder.Name", "konga_temp_folder");
        // On Linux the user name is appended after a hyphen, which gives each user a separate
        // folder in a shared temp directory.
        if (SystemUtils.IS_OS_LINUX) {
            tempFolderName += "-" + SystemUtils.USER_NAME;
        }
        return tempFolderName;
    }
    
    private static final TempFolderDeleter tempFolderDeleter = new TempFolderDeleter();
    /**
     * Filters whose matches among the top-level entries of the temp folder are deleted at exit;
     * copy-on-write lets registration run alongside the exit iteration.
     */
    private static final CopyOnWriteArrayList<FileFilter> deleteOnExit;
    
    static {
        Application.addExitListener(tempFolderDeleter);
        deleteOnExit = new CopyOnWriteArrayList<FileFilter>();
    }
    
    /**
     * Set the system property <tt>java.io.tmpdir</tt> to the path of this
     * temp folder.
     */
    public static void replaceJavaIoTmpDir() {
        // Affects only code that reads java.io.tmpdir after this call; the folder is not created
        // here.
        System.setProperty("java.io.tmpdir", TEMP_DIR.getAbsolutePath()); 
    }
    
    public static void deleteOnExit(FileFilter filter) {
        deleteOnExit.add(Preconditions.checkNotNull(filter));
    }
    
    public static Folder.Stats stats() {
        return TEMP_DIR.getStats();
    }
    
    public static boolean clean() {
        return new Cleaner().clean();
    }
    
    public static String getAbsolutePath() {
        return TEMP_DIR.getAbsolutePath();
    }
    
    public static String getCanonicalPath() throws IOException {
        return TEMP_DIR.getCanonicalPath();
    }

    public static boolean exists(String name) {
        return TEMP_DIR.getFile(name).exists();
    }
    
    public static File newFile(String name) {
        // Ensures the temp folder exists so the caller can write the returned file; the file
        // itself is not created.
        createDirIfNeeded(TEMP_DIR.asJavaFile());
        return TEMP_DIR.getFile(name);
    }
    
    public static File newFolder(String name) {
        return newFolder(name, false);
    }
    
    public static File newUniqueFolder(boolean deleteOnExit) {
        return newFolder(UUID.randomUUID().toString(), deleteOnExit);
    }
    
    /**
     * Builds nested folders under the temp folder; for example ("a","b","c") yields temp/a/b/c.
     * Only temp/a is queued for deletion, and deleting it removes the whole chain at exit. An
     * empty path is rejected.
     */
    public static File newFolderStructure(boolean deleteOnExit, String... path) {
        ArgCheck.checkNotEmpty(path, "path");
        Folder first = null;
        Folder last = TEMP_DIR;
        for (String subFolderName : path) {
            Folder subFolder = last.subFolder(subFolderName);
            if (first == null) {
                first = subFolder;
                if (deleteOnExit) {
                    tempFolderDeleter.addFolder(first.asJavaFile());
                }
            }
            last = subFolder;
        }
        // Only the deepest folder is asked to be created here.
        last.createOnDisk();
        return last.asJavaFile();
    }
    
    public static File newFolder(String name, boolean deleteOnExit) {
        File folder = TEMP_DIR.getFile(name);
        createDirIfNeeded(folder);
        if (deleteOnExit) {
            tempFolderDeleter.addFolder(folder);
        }
        return folder;
    }
    
    /**
     * A creation failure is logged, not thrown, so callers still receive a File that may not
     * exist.
     */
    private static synchronized void createDirIfNeeded(File folder) {
        if (!folder.isDirectory()) {
            try {
                FileUtils.forceMkdir(folder);
            } catch (IOException e) {
                ErrorLog.log(ApplicationTempFolder.class, "Failed to" 
                    + " create the temporary directory " + folder.getAbsolutePath(), e);
            }
        }
    }

    /**
     * Create a new folder with the given <tt>name</tt>. If a folder with the
     * given <tt>name</tt> already exists, a different folder name is returned
     * by adding a number to the <tt>name</tt>, in a best effort to make the
     * name unique.
     */
    public static synchronized File newLikelyUniqueFolder(String name, boolean deleteOnExit) {
        // Synchronizing this method keeps two calls through it from choosing and creating the same
        // name at once.
        String nonExistingName = getAvailableName(name);
        return newFolder(nonExistingName, deleteOnExit);
    }
    
    /**
     * Counts upward from 1 until a name is free among the direct children of the temp folder; with
     * "data" and "data1" present it returns "data2".
     */
    private static String getAvailableName(String name) {
        Set<String> allNames = TEMP_DIR.getNamesOfFilesAndFolders();
        String currentName = name;
        int number = 0;
        while (allNames.contains(currentName)) {
            number++;
            currentName = name + number;
        }
        return currentName;
    }
    
    private ApplicationTempFolder() {
    }
    
    /**
     * Helper class to delete temp folders on application exit. 
     */
    private static final class TempFolderDeleter implements ExitListener {
        /**
         * Copy-on-write set: duplicates collapse, and folders added during exit work do not break
         * the iteration.
         */
        private final Set<File> toDelete = Sets.newCopyOnWriteArraySet();
        
        public void addFolder(File folder) {
            toDelete.add(folder);
        }
        
        @Override
        public boolean isExitAllowed() {
            return true;
        }

        @Override
        public void performExitWork() {
            // Folders are deleted first, then top-level files that match any registered filter.
            deleteFolders();
            deleteFiles();
        }
        
        private synchronized void deleteFolders() {
            for (File folder : toDelete) {
                try {
                    FileUtils.deleteDirectory(folder);
                } catch (Exception e) {
                    // A failure on one folder is printed and the loop moves on to the next.
                    e.printStackTrace();
                }
            }
        }
        
        private void deleteFiles() {
            FileFilter filter = FileFilters.or(deleteOnExit);
            // Only direct children of the temp folder are matched, not files inside subfolders.
            File[] filesToDelete = TEMP_DIR.listFiles(filter);
            for (File file : filesToDelete) {
                file.delete();
            }
        }
    }
    
    /**
     * Empties the temp folder recursively without deleting the folder itself. success turns false
     * if any file or emptied subfolder could not be deleted.
     */
    private static class Cleaner {
        private boolean success;
        
        public boolean clean() {
            success = true;
            processFolder(TEMP_DIR);
            return success;
        }
        
        private void processFolder(Folder folder) {
            for (File file : folder.listFiles()) {
                if (file.isDirectory()) {
                    Folder subFolder = new Folder(file);
                    // Children are processed first, so a subfolder is deleted only once it has
                    // become empty; one that still holds an undeletable file is kept.
                    processFolder(subFolder);
                    if (subFolder.isEmpty()) {
                        if (!subFolder.delete()) {
                            success = false;
                        }
                    }
                } else {
                    if (!file.delete()) {
                        success = false;
                    }
                }
            }
        }
    }
}
