package org.alrania.integration.client.ui.structure.editor.xsd;

import java.io.File;

import org.alrania.xml.ExpandedName;
import org.alrania.xml.XmlNameFactory;

/**
 * Types of supported sample files.
 */
public enum FileType
{
    /** XML file. Note that the listed extension is only the suggested one. */
    XML(".xml")
    {
        @Override
        public SampleFile createSampleFile(final File file)
            throws Exception
        {
            // this also checks that the contents are valid XML
            final ExpandedName rootName = new XmlParser(file).validate();
            return new SampleFile(file, rootName);
        }
    },

    /** JSON file. Note that the listed extension is only the suggested one. */
    JSON(".json")
    {
        @Override
        public SampleFile createSampleFile(final File file)
            throws Exception
        {
            // use a made-up root name
            final ExpandedName rootName =
                XmlNameFactory.conforming().newExpandedName("", "json");
            // JSON content is not read here. Every JSON sample gets root "json" with no namespace,
            // so a downloaded JSON sample suggests "json.xsd".
            return new SampleFile(file, rootName);
        }
    };

    private final String fileExtension;


    FileType(final String fileExtension)
    {
        this.fileExtension = fileExtension;
    }


    /**
     * Used with XML's value when naming files unpacked from archives.
     */
    final String getFileExtension()
    {
        return fileExtension;
    }


    protected abstract SampleFile createSampleFile(final File file)
        throws Exception;
}
