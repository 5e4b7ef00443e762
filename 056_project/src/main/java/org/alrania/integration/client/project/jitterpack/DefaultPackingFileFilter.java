/*
 * Decides which project directories and files go into a jitterpak. The constructor resolves the
 * project's persist, file store, cache, session cache and test data folders. When test data is
 * excluded, it also builds a chain of settings folders whose last entry marks the transformation
 * resources folder. evaluateDirectory checks those folders in a fixed order and falls back to
 * INCLUDE; evaluateFile drops only files whose names start with DataFile. under the transformation
 * resources path.
 */
package org.alrania.integration.client.project.jitterpack;

import com.google.common.collect.Lists;

import java.io.File;
import java.util.List;

import org.alrania.integration.client.project.ProjectFolders;
import org.alrania.io.Folder;

public final class DefaultPackingFileFilter implements PackingFileFilter {

    private final File persistFolder;
    private final File fileStoreFolder;
    private final File fileStoreRootFolder;
    private final File testDataFolder;
    private final File projectCacheFolder;
    private final File sessionCacheFolder;
    private final boolean includeTestData;
    private final List<String> filteredSettingsPaths;
    private final String transformationResourcesPath;

    public DefaultPackingFileFilter(File projectFolder, boolean includeTestData) {
        this.includeTestData = includeTestData;
        fileStoreFolder = ProjectFolders.getFileStoreFolder(projectFolder);
        fileStoreRootFolder = ProjectFolders.getFileStoreRootFolder(projectFolder);
        projectCacheFolder = ProjectFolders.getCacheFolder(projectFolder).asJavaFile();
        sessionCacheFolder = ProjectFolders.getSessionCacheRoot(projectFolder).asJavaFile();
        persistFolder = ProjectFolders.getPersistFolder(projectFolder).asJavaFile();
        testDataFolder = ProjectFolders.getTestDataFolder(projectFolder).asJavaFile();
        filteredSettingsPaths = createFilteredSettingsPaths(projectFolder, includeTestData);
        // The last element of the chain is the settings folder's Entity/Transformation/Resources
        // path. This is null when test data is included, because the list is then empty.
        transformationResourcesPath = filteredSettingsPaths.isEmpty()
                                      ? null : filteredSettingsPaths.get(filteredSettingsPaths.size() - 1);
    }

    private List<String> createFilteredSettingsPaths(File projectFolder, boolean includeTestData) {
        List<String> list = Lists.newArrayList();
        if (!includeTestData) {
            Folder settingsFolder = ProjectFolders.getSettingsFolder(projectFolder);
            list.add(settingsFolder.getAbsolutePath());

            String[] subFolders = { "Entity", "Transformation", "Resources" };
            for (String subFolder : subFolders) {
                // Each step descends from the previous folder, so the list holds the settings
                // folder, then its Entity, Entity/Transformation and
                // Entity/Transformation/Resources subfolders.
                settingsFolder = settingsFolder.subFolder(subFolder);
                list.add(settingsFolder.getAbsolutePath());
            }
        }
        return list;
    }

    @Override
    public Result evaluateDirectory(File dir) {
        // The exact folder matches come first and the first match decides, so the settings path
        // checks below are reached only for other directories.
        if (dir.equals(persistFolder))
            return EXCLUDE;
        if (dir.equals(fileStoreFolder))
            // If we're not exporting test data, don't include anything in the folder itself
            return includeTestData ? INCLUDE : INCLUDE_SELECTIVELY;
        if (dir.equals(projectCacheFolder))
            return INCLUDE_SELECTIVELY;
        if (dir.equals(sessionCacheFolder))
            return EXCLUDE;
        if (dir.equals(fileStoreRootFolder))
            return includeTestData ? INCLUDE : INCLUDE_SELECTIVELY;
        if (dir.equals(testDataFolder))
            return includeTestData ? INCLUDE : EXCLUDE;

        String path = dir.getAbsolutePath();
        for (String filteredSettingsPath : filteredSettingsPaths)
            if (path.equals(filteredSettingsPath))
                // All test data under these folders gets filtered out
                return includeTestData ? INCLUDE : INCLUDE_SELECTIVELY;

        // Reached with transformationResourcesPath non-null only when includeTestData is false,
        // thanks to the && short-circuit. This is a plain string-prefix test, so it matches every
        // path whose text begins with that path.
        if (!includeTestData && path.startsWith(transformationResourcesPath))
            return INCLUDE_SELECTIVELY;

        File parentDir = dir.getParentFile();
        if (projectCacheFolder.equals(parentDir))
            return INCLUDE;

        return INCLUDE;
    }

    @Override
    public Result evaluateFile(File file) {
        // The null check covers the case where test data is included and no path was built; every
        // file is then included.
        if (transformationResourcesPath != null && 
        		file.getAbsolutePath().startsWith(transformationResourcesPath)
                            && file.getName().startsWith("DataFile."))
            return Result.EXCLUDE;

        return Result.INCLUDE;
    }
}
