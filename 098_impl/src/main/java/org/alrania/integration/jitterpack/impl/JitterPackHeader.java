/*
 * Writes a descriptor into a Jitterpak file and reads one back from packed data.
 */
package org.alrania.integration.jitterpack.impl;

import java.io.File;
import java.io.IOException;

import org.alrania.integration.client.project.jitterpack.IllegalDataFormatException;
import org.alrania.integration.client.project.jitterpack.JitterPackDescriptor;

interface JitterPackHeader {

    // ~ Methods ---------------------------------------------------------------------------------

    void write(JitterPackDescriptor desc, File jitterPack) throws IOException;

    /**
     * JitterPackUtils treats a failure here as "not a Jitterpak" rather than as an error.
     */
    JitterPackDescriptor extractFromPackedData(File projectFile)
            throws IllegalDataFormatException, IOException;

}
