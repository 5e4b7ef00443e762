package org.alrania.integration.client.project.jitterpack;

import java.io.File;

import org.alrania.integration.client.project.ManagedProject;

/**
 * Turns a managed project into a JitterPack; failures are reported as JitterPackException.
 */
public interface Exporter {

    /**
     * @param pathString the path of the project to be exported 
     * @param workdir specification of a directory or file in which to generate
     *                temporary files
     * @param params    export options
     * @throws JitterPackException if there is an error creating a jitterpack out of the business project
     */
    JitterPack pack(ManagedProject project, String pathString,
                    File workdir, ExportParameters params) throws JitterPackException;
}
