/*
 * Shared names, the file extension, and a file filter for jitterpaks.
 */
package org.alrania.integration.client.project.jitterpack;

import java.io.File;
import java.io.FileFilter;

import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.io.FileUtils;

public final class JitterPackConstants {

    private JitterPackConstants() {}

    public static final String SINGULAR  = "Jitterpak";
    public static final String PLURAL    = "Jitterpaks";
    public static final String FILE_EXTENSION = ".jpk";

    public static String getSuggestedJitterpakName(IntegrationProject project) {
        // For example, a project named Orders gets Orders.jpk.
        return project.getName() + FILE_EXTENSION;
    }


    public static final FileFilter FILE_FILTER = new FileFilter() {
        @Override
        public boolean accept(File f) {
            // Directories always pass; files must have the .jpk extension in any letter case, so
            // Orders.JPK is accepted.
            if (f.isDirectory())
                return true;

            return FILE_EXTENSION.equalsIgnoreCase(FileUtils.getExtension(f, true));
        }
    };
}
