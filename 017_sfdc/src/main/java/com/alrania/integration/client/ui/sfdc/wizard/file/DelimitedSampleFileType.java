/*
 * Turns a sample file into a source file structure for delimited text. It derives a text structure
 * from the file with a prototype chosen by the header flag, wraps it in a document named by the
 * caller, and pairs that document with the same header flag.
 */
package com.alrania.integration.client.ui.sfdc.wizard.file;

import java.io.IOException;

import org.alrania.integration.data.entity.TextDocument;
import org.alrania.integration.data.structure.SimpleTextStructure;
import org.alrania.integration.data.structure.text.FieldDelimiter;
import org.alrania.integration.data.structure.text.InvalidTemplateException;
import org.alrania.integration.data.structure.text.Prototype;

final class DelimitedSampleFileType implements SampleFileType {

    private final FieldDelimiter delimiter;
    private final boolean withHeader;

    public DelimitedSampleFileType(FieldDelimiter delimiter, boolean withHeader) {
        this.delimiter = delimiter;
        this.withHeader = withHeader;
    }

    /**
     * The structure is built first because the document needs it; IOException or
     * InvalidTemplateException from reading the sample pass straight to the caller.
     */
    @Override
    public SourceFileStructure createFileStructure(SampleFile sampleFile, String documentName)
            throws IOException, InvalidTemplateException {
        SimpleTextStructure textStructure = createTextStructure(sampleFile);
        TextDocument doc = createDocument(documentName, textStructure);
        return new SourceFileStructure(doc, withHeader);
    }

    private SimpleTextStructure createTextStructure(SampleFile sampleFile) throws IOException, InvalidTemplateException {
        final Prototype prototype = withHeader ? Prototype.SampleFlatFileWithHeader : Prototype.SampleFlatFile;
        return sampleFile.asTextStructure(prototype, delimiter);
    }

    /**
     * The document gets the same delimiter the structure was parsed with, so both describe the
     * file alike, and it is flagged as made by the Salesforce wizard.
     */
    private TextDocument createDocument(String doc, SimpleTextStructure textStructure) {
        TextDocument document = new TextDocument(doc);
        document.setStructure(textStructure);
        document.setDelimiter(delimiter);
        document.setPartOfSalesforceWizard(true);
        return document;
    }
}
