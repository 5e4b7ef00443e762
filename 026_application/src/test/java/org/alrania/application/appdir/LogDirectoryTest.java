/*
 * Checks the log folder of an application directory created in a fresh temporary location. The
 * first test checks that an error logged through ErrorLog lands in the current session's error log
 * file and is listed by the log repository. The second checks that logger levels saved in one
 * session are applied when a new log folder is set on ApplicationLog.
 */
package org.alrania.application.appdir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.common.base.Charsets;
import com.google.common.io.Files;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.log.ApplicationLog;
import org.alrania.application.log.LogFileRepository;
import org.junit.BeforeClass;
import org.junit.Test;

public class LogDirectoryTest {

    private static File appDirLocation;
    private static ApplicationDirectory appDir;

    @BeforeClass
    public static void createApplicationDirectory() throws Exception {
        // The log folder redirects System.out and System.err into its session folder; keep the console too.
        System.setProperty(LogDirectory.SYSTEM_OUT_TO_CONSOLE, "true");
        System.setProperty(LogDirectory.SYSTEM_ERR_TO_CONSOLE, "true");
        // Created once for the class; both tests read and write this same directory.
        appDirLocation = Files.createTempDir();
        appDir = new DefaultApplicationDirectory(appDirLocation);
    }

    @Test
    public void errorLogIsWrittenToTheSessionFolderAndReadBack() throws Exception {
        ErrorLog.log(LogDirectoryTest.class, "The disk is full", new IllegalStateException("no space"));

        LogDirectory logDir = appDir.getLogDirectory();
        String text = Files.toString(logDir.getSessionErrorLog(), Charsets.UTF_8);
        assertTrue(text, text.contains("The disk is full"));

        // Only one session folder is expected in the freshly created directory.
        LogFileRepository.Folder[] sessions = logDir.asRepository().getSessionLogs();
        assertEquals(1, sessions.length);
        assertTrue(java.util.Arrays.asList(sessions[0].getLogFiles()).contains(logDir.getSessionErrorLog()));
    }

    @Test
    public void savedLogLevelIsRestoredInTheNextSession() throws Exception {
        Logger logger = Logger.getLogger("org.alrania.application.test.levels");
        logger.setLevel(Level.FINE);
        appDir.getLogDirectory().saveLogLevels(logger);

        // A new LogDirectoryImpl on the same location acts as the next session; setting it as the
        // folder is what applies the saved levels.
        ApplicationLog.setFolder(new LogDirectoryImpl(appDirLocation));
        assertEquals(Level.FINE, ApplicationLog.getLogger("org.alrania.application.test.levels", false).getLevel());
        // A logger with no saved level is expected to get INFO.
        assertEquals(Level.INFO, ApplicationLog.getLogger("org.alrania.application.test.other", false).getLevel());
    }
}
