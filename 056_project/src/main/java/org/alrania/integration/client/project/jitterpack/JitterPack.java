/*
 * Pairs a jitterpak file with its descriptor, storing both as given without checks;
 * FileToJitterpackConverter builds one after reading the descriptor.
 */
package org.alrania.integration.client.project.jitterpack;

import java.io.File;

public final class JitterPack {

    private final File file;
    private final JitterPackDescriptor descriptor;

    public JitterPack(File file, JitterPackDescriptor descriptor) {
        this.file = file;
        this.descriptor = descriptor;
    }

    public File getFile() {
        return file;
    }

    public JitterPackDescriptor getDescriptor() {
        return descriptor;
    }
}
