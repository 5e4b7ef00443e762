package org.alrania.application.log;

import com.google.common.base.Charsets;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Map;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang.SystemUtils;
import org.alrania.application.appdir.LogDirectory;
import org.alrania.util.SysOutHandler;

/**
 * Static registry of application loggers. Each logger gets its own file in the session log folder.
 * Until setFolder is called, loggers share one temporary dump handler and are moved to their own
 * files once the folder is known.
 */
public final class ApplicationLog {

    public static final String FILE_EXTENSION = ".log";

    /**
     * Keyed by logger name. A name already in this map is never configured again, so its handlers
     * are added only once.
     */
    private static final Map<String, Logger> createdLoggers = Maps.newHashMap();
    /**
     * Loggers that received the shared dump handler before the folder was set. setFolder
     * reconfigures them.
     */
    private static final Map<Logger, FileHandler> startupHandlers = Maps.newHashMap();

    private static Logger mainLogger;
    private static LogDirectory folder;
    private static File appDirLocation;
    private static FileHandler logDump;

    /**
     * Read only when a logger is first created. Changing it does not affect loggers that already
     * exist.
     */
    private static boolean fileLoggingEnabled = true;

    /**
     * Created lazily on first use. The method is synchronized so that only one main logger is
     * made.
     */
    public static synchronized Logger getMainLogger() {
        if (mainLogger == null) {
            mainLogger = createMainLogger();
        }
        return mainLogger;
    }

    /**
     * Initializes the pre-configured loggers listed in a resource file.
     *
     * <p>For more details on the mechanism, see the documentation for the class
     * {@link PreConfiguredLoggersLoader}.
     */
    public static synchronized void loadPreconfiguredLoggers() {
        try {
            PreConfiguredLoggersLoader.load();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public static synchronized void setFileLoggingEnabled(boolean enabled) {
        fileLoggingEnabled = enabled;
    }

    public static synchronized void setFolder(LogDirectory folder) {
        // This must be assigned before the loop below. Otherwise configureHandlers would hand the
        // dump handler out again instead of a per-logger file.
        ApplicationLog.folder = folder;
        // Try setting proper log folder for session loggers created
        // before log folder is defined
        for (Map.Entry<Logger, FileHandler> entry : startupHandlers.entrySet()) {
            FileHandler handler = entry.getValue();
            // The entries may all share the same dump handler. configureHandlers now sees the
            // folder and gives each logger its own file.
            handler.close();
            Logger logger = entry.getKey();
            logger.removeHandler(handler);
            configureHandlers(logger);
        }
        startupHandlers.clear();
    }

    public static synchronized void setAppDirLocation(File appDirLocation) {
        ApplicationLog.appDirLocation = appDirLocation;
    }

    public static synchronized Collection<Logger> getExistingLoggers() {
        // Use a copy of the list so callers won't be affected by
        // additional registered loggers after the list is returned
        return Lists.newArrayList(createdLoggers.values());
    }

    public static synchronized Logger getLogger(String name, boolean eligibleForInternalSwitch) {
        return getLogger(name, Level.INFO, eligibleForInternalSwitch);
    }

    /**
     * Not synchronized itself; both public callers hold the class lock.
     */
    private static Logger getLogger(String name, Level defaultLevel, boolean eligibleForInternalSwitch) {
        Logger logger = Logger.getLogger(name);
        // Only the first request for a name configures the logger. Later calls return it
        // unchanged, even if they pass a different default level or eligibility flag.
        if (!createdLoggers.containsKey(name)) {
            // Parent handlers are detached so messages go only to the handlers added here.
            logger.setUseParentHandlers(false);
            // Only show messages in console when enabled by system property
            if (WriteLogMessagesToConsoleProperty.ENABLED) {
                logger.addHandler(new SysOutHandler());
            }
            // File handlers only for eligible loggers, if file logging is enabled
            if (eligibleForInternalSwitch && fileLoggingEnabled) {
                configureHandlers(logger);
            }
            // A level saved for this logger takes precedence over the default, but only when the
            // log folder is already set.
            logger.setLevel(readSavedLogLevel(logger, defaultLevel));
            createdLoggers.put(name, logger);
        }
        return logger;
    }

    private static Level readSavedLogLevel(Logger logger, Level defaultLevel) {
        if (folder != null) {
            Level savedLevel = folder.getSavedLogLevel(logger);
            if (savedLevel != null) {
                return savedLevel;
            }
        }
        return defaultLevel;
    }

    /**
     * Retrieves a logger named after the given class.
     *
     * @param clazz class whose name is used as the logger name
     * @return the logger
     */
    public static synchronized Logger getLogger(Class<?> clazz, boolean eligibleForInternalSwitch) {
        return getLogger(clazz.getName(), eligibleForInternalSwitch);
    }

    public static synchronized Logger getLogger(Class<?> clazz, Level defaultLevel,
            boolean eligibleForInternalSwitch) {
        return getLogger(clazz.getName(), defaultLevel, eligibleForInternalSwitch);
    }

    private static Logger createMainLogger() {
        // Unlike loggers from getLogger, the main logger always gets a file handler, whatever
        // fileLoggingEnabled says, and it logs every level.
        String loggerName = "org.alrania.integration.client";
        Logger logger = Logger.getLogger(loggerName);
        logger.setUseParentHandlers(false);
        // Only show messages in console when enabled by system property
        if (WriteLogMessagesToConsoleProperty.ENABLED) {
            logger.addHandler(new SysOutHandler());
        }
        logger.setLevel(Level.ALL);
        configureHandlers(logger);
        createdLoggers.put(loggerName, logger);
        return logger;
    }

    private static synchronized void configureHandlers(Logger logger) {
        try {
            FileHandler handler = getFileHandler(logger);
            handler.setFormatter(new MilliSecondFormatter());
            logger.addHandler(handler);
        } catch (Exception e) {
            e.printStackTrace();
            // The failure is logged to the logger itself, so it reaches any console handler
            // already attached.
            logger.log(Level.SEVERE, "Unable to create file handler", e);
        }
    }

    private static FileHandler getFileHandler(Logger logger) throws SecurityException, IOException {
        FileHandler handler;
        if (folder != null) {
            String fileHandlerPattern = getFileHandlerPattern(logger.getName(), folder.getSessionLogFolder());
            // Appends to an existing session log. For example, logger a.B writes to <session
            // folder>/a.B.log.
            handler = new FileHandler(fileHandlerPattern, true);
        } else {
            // Create one single log for the entire operation before log
            // folder is set; the loggers are reconfigured when the log
            // folder is defined.
            if (logDump == null) {
                String filePattern = getTemporaryLogFilePattern(logger);
                // Created without append, so an earlier dump file with the same name is
                // overwritten.
                logDump = new FileHandler(filePattern);
            }
            handler = logDump;
            // Recorded so that setFolder can swap this handler for a per-logger file later.
            startupHandlers.put(logger, handler);
        }
        setFileHandlerEncoding(handler);
        return handler;
    }

    private static String getTemporaryLogFilePattern(Logger logger) {
        if (appDirLocation == null) {
            // With no app dir, the dump goes to the working directory, is named after the first
            // logger, and is deleted when the JVM exits.
            String fileHandlerPattern = getFileHandlerPattern(logger.getName(), new File(SystemUtils.USER_DIR));
            new File(fileHandlerPattern).deleteOnExit();
            return fileHandlerPattern;
        }
        // With an app dir, the dump is kept there as log_dump.log.
        return getFileHandlerPattern("log_dump", appDirLocation);
    }

    private static String getFileHandlerPattern(String loggerName, File logFolder) {
        String logFolderPath = logFolder.getAbsolutePath();
        String directory = logFolderPath + File.separator;
        String baseName = directory + loggerName;
        // For example, folder /logs and logger a.B give /logs/a.B.log. The result is a FileHandler
        // pattern, so FileHandler expands any '%' sequences in it.
        return baseName + FILE_EXTENSION;
    }

    private static void setFileHandlerEncoding(FileHandler handler) {
        try {
            // Forces UTF-8 so log files do not depend on the platform charset.
            handler.setEncoding(Charsets.UTF_8.name());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private ApplicationLog() {
    }
}
