/*
 * Builds a named source file structure from a sample file; implementations may fail with
 * IOException or InvalidTemplateException.
 */
package com.alrania.integration.client.ui.sfdc.wizard.file;

import java.io.IOException;

import org.alrania.integration.data.structure.text.InvalidTemplateException;

public interface SampleFileType {
    SourceFileStructure createFileStructure(SampleFile source, String name)
            throws IOException, InvalidTemplateException;
}
