/*
 * Reads a jitterpak's descriptor through the given Importer, either directly through extract or as
 * a Runnable that passes the result or the failure to an ExtractDescriptorCallback.
 */
package org.alrania.integration.client.project.jitterpack;

import java.io.File;

import org.alrania.util.version.UnsupportedVersionException;

public class DescriptorExtractor implements Runnable {

    private final Importer importer;
    private final File file;
    private final ImportParameters params;
    private final ExtractDescriptorCallback callback;

    public DescriptorExtractor(File file, ImportParameters params, Importer importer, ExtractDescriptorCallback callback) {
        this.file = file;
        this.params = params;
        this.importer = importer;
        this.callback = callback;
    }

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        try {
            JitterPackDescriptor descriptor = extract();
            callback.descriptorExtracted(descriptor);
        } catch (Exception e) {
            // Any exception, including an unsupported version, goes to failed with a null message.
            // run therefore needs a non-null callback, while extract alone never uses it.
            callback.failed(null, e);
        }
    }

    public JitterPackDescriptor extract() throws JitterPackException, UnsupportedVersionException {
        return importer.extractDescriptor(file, params);
    }
}
