package org.alrania.integration.client.project.jitterpack;

import java.io.File;

/**
 * Decides per file and per directory whether packing includes, excludes or selectively includes
 * it.
 */
public interface PackingFileFilter {

    enum Result {
        EXCLUDE, INCLUDE, INCLUDE_SELECTIVELY;
    }

    Result evaluateFile(File file);

    /**
     * Important! This method should evaluate the directory itself, NOT its content. In fact, the only information available is the directory
     * path. If you implement this method expecting the directory to be marked for inclusion so that you can decide if its files are to be
     * included, please have mercy and don't. Or at least gracefully return INCLUDE_SELECTIVELY in this hope, just in case.
     */
    Result evaluateDirectory(File directory);

    /**
     * Includes every file and directory unchanged.
     */
    PackingFileFilter DEFAULT = new PackingFileFilter() {

        public Result evaluateFile(File file) {
            return INCLUDE;
        }

        public Result evaluateDirectory(File directory) {
            return INCLUDE;
        }
    };

    /**
     * These aliases let implementations write INCLUDE unqualified, as DEFAULT does.
     */
    Result EXCLUDE = Result.EXCLUDE;
    Result INCLUDE = Result.INCLUDE;
    Result INCLUDE_SELECTIVELY = Result.INCLUDE_SELECTIVELY;
}
