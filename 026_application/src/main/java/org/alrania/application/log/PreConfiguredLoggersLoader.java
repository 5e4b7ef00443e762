package org.alrania.application.log;

import com.google.common.base.Charsets;
import com.google.common.io.Resources;

import java.io.IOException;
import java.net.URL;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.io.FilteredLineProcessor;

/**
 * Loads the list of pre-configured loggers that the application should
 * always know about&mdash;more specifically, the list of fully-qualified
 * class names, one per line, as specified in a resource file named
 * '<b>ApplicationLog.Loggers</b>', which is expected to exist in the
 * application's class path. Lines starting with a hash mark are comments.
 *
 * <p>Each listed class is loaded so that its loggers are created early.
 */
final class PreConfiguredLoggersLoader {

    /** Resource file containing the list of loggers per row. */
    private static final String RESOURCE = "ApplicationLog.Loggers";

    /**
     * Loads loggers defined in the resource file
     * '<b>ApplicationLog.Loggers</b>' if found.
     */
    public static void load() {
        try {
            // The resource is optional. This check avoids the exception Resources.getResource
            // throws when the resource is missing.
            if (checkIfThereArePreconfiguredLoggers()) {
                URL resource = Resources.getResource(RESOURCE);
                Resources.readLines(resource, Charsets.UTF_8, new Processor());
            }
        } catch (Exception ex) {
            // Any failure, including a read error, is logged instead of thrown, so the caller
            // continues.
            ErrorLog.log(PreConfiguredLoggersLoader.class,
                    "Failed to properly load the pre-configured application loggers.", ex);
        }
    }

    /**
     * Checks if there are pre-configured loggers.
     *
     * @return <code>true</code> if there are pre-configured
     *         loggers, <code>false</code> otherwise.
     */
    private static boolean checkIfThereArePreconfiguredLoggers() {
        ClassLoader classLoader = PreConfiguredLoggersLoader.class.getClassLoader();
        return classLoader.getResource(RESOURCE) != null;
    }

    private static final class Processor extends FilteredLineProcessor<Void> {

        /**
         * Creates filtered line processor to load loggers from
         * the text file.
         */
        private Processor() {
            super(HASHMARK_COMMENT, true);
        }

        protected boolean handleAcceptedLine(String line) throws IOException {
            try {
                // Loading the class runs its static initializers, so loggers held in static fields
                // are created now.
                Class.forName(line);
            } catch (ClassNotFoundException cnfe) {
                // A missing class is logged and skipped, and the remaining lines are still read.
                ErrorLog.log(PreConfiguredLoggersLoader.class, null, cnfe);
            }
            return true;
        }

        @Override
        public Void getResult() {
            return null;
        }
    }
}
