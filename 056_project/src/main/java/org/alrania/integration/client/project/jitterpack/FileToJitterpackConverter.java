/*
 * Wraps a file as a JitterPack by extracting its descriptor with default import parameters,
 * logging the descriptor, and pairing the two.
 */
package org.alrania.integration.client.project.jitterpack;

import java.io.File;

import org.alrania.application.log.ApplicationLog;
import org.alrania.util.version.UnsupportedVersionException;

public final class FileToJitterpackConverter {

    public JitterPack convert(File file, Importer importer) throws JitterPackException, UnsupportedVersionException {
        // Calls extract directly, so the null callback is never used and any error propagates to
        // the caller.
        JitterPackDescriptor descriptor = new DescriptorExtractor(file, ImportParameters.DEFAULT, importer, null).extract();
        ApplicationLog.getMainLogger().info("Extracted " + JitterPackDescriptor.class.getSimpleName() + ": " + descriptor);
        return new JitterPack(file, descriptor);
    }
}
