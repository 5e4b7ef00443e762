/*
 * Immutable pairing of a parsed sample file with the schemas generated from it. It exposes the
 * sample's root element name, the main XSD and that file's folder, while getXsds stays visible
 * only within this package.
 */
package org.alrania.integration.client.ui.structure.editor.xsd;

import java.io.File;

import org.alrania.xml.ExpandedName;
import org.alrania.xml.xsd.GeneratedXsds;

/**
 * Data object representing the XSD file(s) that were generated from a sample
 * XML/JSON file.
 */
public final class CreateXsdResult
{
    private final SampleFile sampleFile;
    private final GeneratedXsds xsds;


    public CreateXsdResult(final SampleFile sampleFile,
            final GeneratedXsds xsds)
    {
        this.sampleFile = sampleFile;
        this.xsds = xsds;
    }


    public ExpandedName getRootName()
    {
        return sampleFile.getRootName();
    }


    GeneratedXsds getXsds()
    {
        return xsds;
    }


    public File getMainXsd()
    {
        return xsds.getMainXsd();
    }


    public File getParentFolder()
    {
        // Returns null when the main XSD path has no parent component, as File.getParentFile does.
        return getMainXsd().getParentFile();
    }
}
