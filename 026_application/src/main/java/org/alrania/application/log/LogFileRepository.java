/*
 * View of log files grouped by session folder: each folder gives its date, name, log files and
 * system out and error files, and the repository tells whether a file is system out or error.
 */
package org.alrania.application.log;

import java.io.File;
import java.util.Date;

public interface LogFileRepository {

    Folder[] getSessionLogs();

    boolean isSystemOut(File file);

    boolean isSystemErr(File file);

    public interface Folder {

        public Date getSessionDate();

        public String getName();

        public File[] getLogFiles();

        public File getSystemOut();

        public File getSystemErr();
    }
}
