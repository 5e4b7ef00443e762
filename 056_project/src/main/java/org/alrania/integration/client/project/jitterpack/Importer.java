/*
 * Unpacks a jitterpak into a project folder, or reads only its descriptor. Both operations can
 * reject an unsupported version, and unpack can also throw ProjectLoadingCancelledException.
 */
package org.alrania.integration.client.project.jitterpack;

import java.io.File;

import org.alrania.integration.client.project.ProjectLoadingCancelledException;
import org.alrania.integration.client.project.ProjectLoadingIssuesHandler;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.util.version.UnsupportedVersionException;

public interface Importer {

    IntegrationProject unpack(JitterPack jitterPack, JitterPackDescriptor descriptor,
                              File projectFolder, ImportParameters params,
                              ProjectLoadingIssuesHandler issuesHandler)
                       throws JitterPackException, UnsupportedVersionException,
                              ProjectLoadingCancelledException;

    /**
     * Called by DescriptorExtractor; FileToJitterpackConverter reaches it with
     * ImportParameters.DEFAULT.
     */
    JitterPackDescriptor extractDescriptor(File file, ImportParameters params)
                         throws JitterPackException, UnsupportedVersionException;
}
