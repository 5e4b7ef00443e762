/*
 * File type for the manual choice: it builds no structure from the sample and returns null.
 */
package com.alrania.integration.client.ui.sfdc.wizard.file;

final class OtherSampleFileType implements SampleFileType {
    @Override
    public SourceFileStructure createFileStructure(SampleFile sampleFile, String documentName) {
        return null;
    }
}
