/*
 * Writes the project's applied pipeline plugins as UTF-8 to the file named by the
 * pipeline-plugin-file property, resolved against the project's location.
 */
package org.alrania.integration.client.project.persistor.v10;

import com.google.common.base.Charsets;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

import org.alrania.integration.client.plugin.pipeline.MutableAppliedPipelinePluginStore;
import org.alrania.integration.client.project.ManagedProject;

final class PipelinePluginInfoWriter {

    private final ManagedProject project;
    private final MutableAppliedPipelinePluginStore pluginStore;

    public PipelinePluginInfoWriter(ManagedProject project) {
        this.project = project;
        // The applied-plugin store is fetched once, when the writer is built, and reused by write.
        this.pluginStore = project.getPipelinePlugins().getAppliedPlugins();
    }

    public void write() throws IOException {
        File targetFile = getFile();
        // FileOutputStream truncates an existing file, so it is overwritten; the writer is closed
        // in finally even if persist fails.
        Writer writer = new OutputStreamWriter(new FileOutputStream(targetFile), Charsets.UTF_8);
        try {
            pluginStore.persist(writer);
        } finally {
            writer.close();
        }
    }

    private File getFile() {
        String filepath = project.getProjectFile().getProperty("pipeline-plugin-file");
        return new File(project.getLocation(), filepath);
    }

}
