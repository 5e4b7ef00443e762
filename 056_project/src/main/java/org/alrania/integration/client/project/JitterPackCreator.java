/*
 * Loads a project from a folder with loadProjectSilently, packs it into a jitter pack at the
 * destination through the exporter, and closes the loaded project afterwards. The packing filter
 * includes every file and directory, except that the project's persist folder is excluded unless
 * client-specific data is requested.
 */
package org.alrania.integration.client.project;

import java.io.File;
import java.util.Date;

import org.alrania.integration.client.project.jitterpack.ExportParameters;
import org.alrania.integration.client.project.jitterpack.Exporter;
import org.alrania.integration.client.project.jitterpack.JitterPack;
import org.alrania.integration.client.project.jitterpack.JitterPackException;
import org.alrania.integration.client.project.jitterpack.PackingFileFilter;
import org.alrania.util.version.UnsupportedVersionException;

final class JitterPackCreator {

    private final ProjectLoaderWorker projectLoader;
    private final Exporter exporter;

    public JitterPackCreator(ProjectLoaderWorker projectLoader, Exporter exporter) {
        this.projectLoader = projectLoader;
        this.exporter = exporter;
    }

    public JitterPack createJitterPack(String projectName, File projectFolder, File destination, boolean includeClientSpecificData)
        throws InterchangeLoadingException, UnsupportedVersionException, JitterPackException {
        // Loading happens outside the try, so a load failure propagates with nothing to close;
        // once loaded, the finally block closes the project even if packing throws.
        ManagedProjectImpl project = projectLoader.loadProjectSilently(projectName, projectFolder);

        try {
            // The backup name embeds the current time in Date.toString form.
            String backupName = "Backup copy, created at " + new Date() + ".";
            ExportParameters options = getExportParameters(projectFolder, includeClientSpecificData);
            return exporter.pack(project, backupName, destination, options);
        }
        finally {
            project.close();
        }
    }

    private ExportParameters getExportParameters(File projectFolder, boolean includeClientSpecificData) {
        PackingFileFilterImpl packingFilter = new PackingFileFilterImpl(projectFolder, includeClientSpecificData);
        return new ExportParameters(packingFilter, null, false, false);
    }

    private static class PackingFileFilterImpl implements PackingFileFilter {

        private final File projectFolder;
        private final boolean includeClientSpecificData;

        public PackingFileFilterImpl(File projectFolder, boolean includeClientSpecificData) {
            this.projectFolder = projectFolder;
            this.includeClientSpecificData = includeClientSpecificData;
        }

        @Override
        public Result evaluateDirectory(File directory) {
            // With client-specific data requested, no directory is excluded, the persist folder
            // included.
            if (includeClientSpecificData) {
                return Result.INCLUDE;
            }

            // Only a directory equal to the persist folder is excluded, and File.equals compares
            // path names, so a differently written path to the same folder would not match.
            return ProjectFolders.getPersistFolder(projectFolder).asJavaFile().equals(directory) ?
                Result.EXCLUDE : Result.INCLUDE;
        }

        @Override
        public Result evaluateFile(File file) {
            return Result.INCLUDE;
        }

    }

}
