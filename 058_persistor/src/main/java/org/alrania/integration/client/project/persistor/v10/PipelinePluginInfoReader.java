/*
 * Builds a ProjectPipelinePluginStore from the UTF-8 file named by the pipeline-plugin-file
 * property, relative to the project file's parent folder. When that file does not exist it returns
 * an empty, freshly created store rather than failing. Read errors propagate as IOException.
 */
package org.alrania.integration.client.project.persistor.v10;

import com.google.common.base.Charsets;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.alrania.integration.client.project.ProjectFile;
import org.alrania.integration.client.project.ProjectPipelinePluginStore;
import org.alrania.io.KongaIoUtils;

final class PipelinePluginInfoReader {

    public static ProjectPipelinePluginStore read(ProjectFile projectFile) throws IOException {
        ProjectPipelinePluginStore result = new ProjectPipelinePluginStore();

        File pluginInfoFile = getFile(projectFile);
        if (pluginInfoFile.exists()) {
            InputStreamReader reader = new InputStreamReader(new FileInputStream(pluginInfoFile), Charsets.UTF_8);
            try {
                // The reader is closed in finally even if load throws, so the file handle is not
                // left open.
                result.load(reader);
            } finally {
                KongaIoUtils.close(reader);
            }
        }

        return result;
    }

    private static File getFile(ProjectFile projectFile) {
        String filepath = projectFile.getProperty("pipeline-plugin-file");
        return new File(projectFile.getParentFolder(), filepath);
    }

    /**
     * Static-only utility; the private constructor blocks instances.
     */
    private PipelinePluginInfoReader() {
    }

}
