/*
 * Manages the logs directory. Each run gets a session folder named after its start time in
 * milliseconds, which receives the error log and the redirected System.out and System.err streams.
 * The constructor does this setup in a fixed order and then starts a background thread that
 * removes expired session folders and stray top-level files. Saved log levels live in a properties
 * file in the logs directory, loaded lazily and rewritten on each save. One lock object serializes
 * the cleanup thread with level reads, level saves and repository snapshots.
 */
package org.alrania.application.appdir;

import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Date;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.io.FileUtils;
import org.alrania.application.DebugMode;
import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.errorlog.ErrorLogFilePersistor;
import org.alrania.application.log.ApplicationLog;
import org.alrania.application.log.ApplicationLogHistoryPreference;
import org.alrania.application.log.LogFileRepository;
import org.alrania.io.MultiplePrintStream;
import org.alrania.util.properties.PropertiesReader;
import org.alrania.util.properties.PropertiesWriter;

final class LogDirectoryImpl extends ApplicationDirectoryBase 
    implements LogDirectory {
    private static final String NAME = "logs";
    
    static final FileFilter LOG_FILE_FILTER = new LogFileFilter();
    static final String SYSTEM_OUT_NAME = "system.out";
    static final String SYSTEM_ERR_NAME = "system.err";
    private static final String LEVELS_STORAGE = "loglevels.properties";
    /**
     * Evaluated once at class load from the history preference in days; for example, 7 days gives
     * 604,800,000 ms.
     */
    private static final long AGE_LIMIT = TimeUnit.DAYS.toMillis(ApplicationLogHistoryPreference.get());
    
    /**
     * Start time of this session; it names the session folder and is the reference point for the
     * cleanup age check.
     */
    private final Date sessionTimestamp = new Date();
    private final ErrorLogFilePersistor errorLogFileWriter;
    private final File sessionLogLocation;
    
    private final Object sessionLock;
    private Properties storedLevels;
    
    LogDirectoryImpl(File applicationsDataFolder) throws AppDirInitializationException {
        super(applicationsDataFolder, NAME);
        this.sessionLogLocation = createSessionLogLocation();
        errorLogFileWriter = new ErrorLogFilePersistor(sessionLogLocation);
        // From here on the error log writes into this session's folder.
        ErrorLog.setPersistor(errorLogFileWriter);
        // Must be assigned before the cleanup thread starts, because that thread synchronizes on
        // it.
        sessionLock = new Object();
        // System.err is redirected first, so a failure while redirecting System.out is printed
        // into the new error stream.
        new SystemErrRedirector().redirect();
        new SystemOutRedirector().redirect();
        new FileCleanup().start();
    }
    
    private File createSessionLogLocation() {
        File location = new File(getLocation(), String.valueOf(sessionTimestamp.getTime()));
        try {
            FileUtils.forceMkdir(location);
        } catch (IOException e) {
            // A creation failure is only logged; the path is returned anyway, and creating the
            // stream files in it later fails.
            ErrorLog.log(ApplicationLog.class, "Failed to create the log " + "folder: " + e.getMessage(), e);
        }
        return location;
    }
    
    @Override
    public File getSessionErrorLog() {
        return errorLogFileWriter.getFile();
    }
    
    @Override
    public File getSessionLogFolder() {
        return sessionLogLocation;
    }
    
    @Override
    public LogFileRepository asRepository() {
        synchronized (sessionLock) {
            // Each call builds a fresh snapshot of the session folders present now, taken under
            // the lock so it does not overlap cleanup.
            return new LogFileRepositoryImpl(getLocation());
        }
    }
    
    @Override
    public Level getSavedLogLevel(Logger logger) {
        synchronized (sessionLock) {
            // Loaded on first use; readStoredLevels falls back to an empty Properties, so later
            // calls reuse the same object.
            if (storedLevels == null) {
                storedLevels = readStoredLevels();
            }
            String loggerName = logger.getName();
            String levelName = storedLevels.getProperty(loggerName);
            if (levelName != null) {
                try {
                    return Level.parse(levelName);
                } catch (IllegalArgumentException e) {
                    ErrorLog.log(getClass(), null, e);
                }
            }
            // null covers both a missing entry and a value that Level.parse rejects.
            return null;
        }
    }
    
    private Properties readStoredLevels() {
        File file = getStoredLevelsFile();
        // A missing or unreadable file yields an empty set of levels rather than an error.
        if (file.canRead()) {
            try {
                return PropertiesReader.read(file);
            } catch (IOException e) {
                ErrorLog.log(getClass(), null, e);
            }
        }
        return new Properties();
    }
    
    private File getStoredLevelsFile() {
        return new File(getLocation(), LEVELS_STORAGE);
    }
    
    @Override
    public void saveLogLevels(Logger... loggers) {
        synchronized (sessionLock) {
            if (storedLevels == null) {
                storedLevels = readStoredLevels();
            }
            // Entries for other loggers, including those loaded from earlier runs, are kept, and
            // the whole set is written back after the loop.
            for (Logger logger : loggers) {
                String loggerName = logger.getName();
                String levelName = logger.getLevel().getName();
                storedLevels.setProperty(loggerName, levelName);
            }
            saveStoredLevelsToDisk();
        }
    }
    
    private void saveStoredLevelsToDisk() {
        File file = getStoredLevelsFile();
        try {
            PropertiesWriter.write(storedLevels, file);
        } catch (IOException e) {
            ErrorLog.log(getClass(), null, e);
        }
    }

    /**
     * Accepts regular files other than the captured system.out and system.err and any file with
     * the "lck" extension in any letter case; directories are rejected.
     */
    private static class LogFileFilter implements FileFilter {
        @Override
        public boolean accept(File file) {
            if (file.isFile()) {
                String name = file.getName();
                if (name.equals(SYSTEM_ERR_NAME) || name.equals(SYSTEM_OUT_NAME)) {
                    return false;
                }
                return !"lck".equalsIgnoreCase(org.alrania.io.FileUtils.getExtension(file));
            }
            return false;
        }
    }
    
    private abstract class StreamRedirector {
        /**
         * Creates the capture file in the session folder and installs a stream that writes to it.
         * If the named system property is "true" or debug mode is on, output is also copied to the
         * previous stream. On an I/O failure the stack trace is printed and the existing stream
         * stays in place.
         */
        protected final void redirect(PrintStream defaultStream, String configName, String savedFileName) {
            try {
                File saveTo = new File(sessionLogLocation, savedFileName);
                if (!saveTo.exists() && !saveTo.createNewFile()) { throw new IOException("Could not create the file " + saveTo); }
                PrintStream newStream = null;
                if (shouldPrintToConsole(configName)) {
                    PrintStream[] outputStreams = new PrintStream[] { defaultStream };
                    newStream = new MultiplePrintStream(saveTo, outputStreams);
                } else {
                    newStream = new PrintStream(saveTo);
                }
                updateSystem(newStream);
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
        
        protected abstract void updateSystem(PrintStream newStream);

        private boolean shouldPrintToConsole(String configName) {
            // Boolean.getBoolean reads a JVM system property, not the application configuration.
            return Boolean.getBoolean(configName) || DebugMode.IS_ENABLED;
        }
    }
    
    private class SystemOutRedirector extends StreamRedirector {
        public void redirect() {
            redirect(System.out, SYSTEM_OUT_TO_CONSOLE, SYSTEM_OUT_NAME);
        }

        @Override
        protected void updateSystem(PrintStream newStream) {
            System.setOut(newStream);
        }
    }

    private class SystemErrRedirector extends StreamRedirector {
        public void redirect() {
            redirect(System.err, SYSTEM_ERR_TO_CONSOLE, SYSTEM_ERR_NAME);
        }
        
        @Override
        protected void updateSystem(PrintStream newStream) {
            System.setErr(newStream);
        }
    }
    
    private class FileCleanup {
        public void start() {
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Holding the lock for the whole pass makes level lookups, saves and
                    // repository snapshots wait until cleanup has finished.
                    synchronized (sessionLock) {
                        cleanupFiles();
                    }
                }
            });
            t.setPriority(Thread.MIN_PRIORITY + 1);
            t.start();
        }
        
        private void cleanupFiles() {
            // Only direct children of the logs directory are inspected; expired session folders
            // are removed whole.
            File[] logFiles = getLocation().listFiles();
            for (File file : logFiles) {
                if (file.isDirectory()) {
                    handleDirectory(file);
                } else {
                    handleFile(file);
                }
            }
        }
        
        private void handleDirectory(File directory) {
            if (shouldDirectoryBeDeleted(directory)) {
                try {
                    FileUtils.deleteDirectory(directory);
                } catch (IOException e) {
                    ErrorLog.log(LogDirectoryImpl.class, 
                        "Failed to delete old client log directory: " + 
                        e.getMessage(), e);
                }
            }
        }
        
        private boolean shouldDirectoryBeDeleted(File directory) {
            try {
                // Only folders whose names parse as a millisecond timestamp are candidates; any
                // other folder is left alone.
                long time = Long.parseLong(directory.getName());
                return isTooOld(new Date(time));
            } catch (NumberFormatException e) {
                return false;
            }
        }
        
        private boolean isTooOld(Date date) {
            // Age is measured from this session's start, so the current session folder has age 0
            // and a folder with a later timestamp has a negative age, and neither is deleted. With
            // a 7-day limit, a folder 8 days older than the session is removed.
            long age = sessionTimestamp.getTime() - date.getTime();
            return age > AGE_LIMIT;
        }
        
        private void handleFile(File file) {
            if (shouldFileBeDeleted(file)) {
                try {
                    FileUtils.forceDelete(file);
                } catch (IOException e) {
                    ErrorLog.log(LogDirectoryImpl.class,
                        "Failed to delete old client log file: " + e.getMessage(), e);
                }
            }
        }
        
        private boolean shouldFileBeDeleted(File file) {
            String fileName = file.getName();
            // Every other top-level file is deleted on each start regardless of age; only the
            // README and the saved levels file survive.
            return !fileName.equals(ReadMeGenerator.NAME) &&
                   !fileName.equals(LEVELS_STORAGE);
        }
    }
}
