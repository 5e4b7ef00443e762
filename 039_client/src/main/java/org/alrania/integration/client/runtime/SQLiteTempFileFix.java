/*
 * Creates the application temp folder and passes ApplicationTempFolder.deleteOnExit a filter that
 * selects only SQLite JDBC native library files.
 */
package org.alrania.integration.client.runtime;

import java.io.File;
import java.io.FileFilter;

import org.alrania.application.appdir.ApplicationTempFolder;

final class SQLiteTempFileFix {

    public static void fix() {
        // The driver unpacks its native library into java.io.tmpdir, which is now this folder.
        new File(ApplicationTempFolder.getAbsolutePath()).mkdirs();
        ApplicationTempFolder.deleteOnExit(new SQLiteLibFileFilter());
    }

    private static class SQLiteLibFileFilter implements FileFilter {

        @Override
        public boolean accept(File file) {
            // Case-insensitive prefix match, so both LibSQLiteJDBC-x.so and libsqlitejdbc.dll are
            // accepted.
            return file.getName().toLowerCase().startsWith("libsqlitejdbc");
        }

        @Override
        public String toString() {
            return "SQLite JDBC Driver Lib Files";
        }

    }

}
