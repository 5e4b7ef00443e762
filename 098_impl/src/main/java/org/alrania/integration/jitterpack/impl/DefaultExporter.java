/*
 * Exports a managed project by picking a pack format from the export parameters and letting that
 * format write the pack file. The result describes both the written file and its descriptor.
 */
package org.alrania.integration.jitterpack.impl;

import java.io.File;

import org.alrania.integration.client.project.ManagedProject;
import org.alrania.integration.client.project.jitterpack.ExportParameters;
import org.alrania.integration.client.project.jitterpack.Exporter;
import org.alrania.integration.client.project.jitterpack.JitterPack;
import org.alrania.integration.client.project.jitterpack.JitterPackException;

public final class DefaultExporter implements Exporter {

    public JitterPack pack(
        ManagedProject project, String comment, File projectPackFile, ExportParameters params
    ) throws JitterPackException {
        return JitterPackUtils.getPackFormat(params).pack(project, comment, projectPackFile);
    }

}
