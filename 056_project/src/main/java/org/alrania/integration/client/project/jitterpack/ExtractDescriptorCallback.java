/*
 * Receives the outcome of a descriptor extraction: either the descriptor or a failure.
 */
package org.alrania.integration.client.project.jitterpack;

public interface ExtractDescriptorCallback {

    void descriptorExtracted(JitterPackDescriptor descriptor);

    void failed(String message, Throwable t);
}
