package org.alrania.application.appdir;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.alrania.application.log.LogFileRepository;

/**
 * Manage all log files for an application directory.
 * 
 * @see ApplicationDirectory#getLogDirectory()
 */
public interface LogDirectory {
    /**
     * System property names. When one is true, or debug mode is on, that stream is copied to the
     * console as well as to the session file.
     */
    public static final String SYSTEM_OUT_TO_CONSOLE = "SystemOutToConsole";
    public static final String SYSTEM_ERR_TO_CONSOLE = "SystemErrToConsole";
    
    File getLocation();
    
    /**
     * The folder for the current session only, inside getLocation().
     */
    File getSessionLogFolder();
    
    /**
     * Get the error log for this session.
     */
    File getSessionErrorLog();
    
    LogFileRepository asRepository();

    /**
     * Returns the saved log level for a logger. These values are not
     * automatically applied, callers decide if they want to apply the level or
     * not.
     * <p>
     * Log levels are saved after {@link #saveLogLevels(Logger...)} has been
     * called.
     */
    Level getSavedLogLevel(Logger logger);
    
    /**
     * Saves the log level for the selected loggers.
     * <p>
     * Implementations must save the log level in a way that it can be retrieved
     * from a later run of the application, i.e. this must be persisted.
     */
    void saveLogLevels(Logger... loggers);
}
