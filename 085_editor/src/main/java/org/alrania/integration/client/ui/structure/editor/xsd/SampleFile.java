package org.alrania.integration.client.ui.structure.editor.xsd;

import com.google.common.base.Preconditions;

import java.io.File;

import org.apache.commons.io.FilenameUtils;
import org.alrania.xml.ExpandedName;

/**
 * Any file that is given to an XSD generator that uses an XML or JSON sample
 * file to infer the structure.
 */
public final class SampleFile
{
    /** Local copy of the file to parse. */
    private final File file;

    /** Name of the root element. */
    private final ExpandedName rootName;

    /**
     * Auto-generated name for the XSD file based on the name of the XML file.
     */
    private String suggestedXsdName;


    /**
     * Both arguments are required. A null throws NullPointerException with the argument name.
     */
    public SampleFile(final File file, final ExpandedName rootName)
    {
        Preconditions.checkNotNull(file, "file");
        Preconditions.checkNotNull(rootName, "rootName");

        this.file = file;
        this.rootName = rootName;

        // Only the last extension is replaced: "orders.xml" gives "orders.xsd", and
        // "orders.v2.xml" gives "orders.v2.xsd".
        suggestedXsdName = FilenameUtils.getBaseName(file.getName()) + ".xsd";
    }


    public File getFile()
    {
        return file;
    }


    public String getSuggestedXsdName()
    {
        return suggestedXsdName;
    }


    /**
     * Bases the suggested XSD name on the local name of the root element
     * instead of the name of the file.
     */
    void useRootAsNameOfXsd()
    {
        // The namespace is ignored, so root {urn:x}Order gives "Order.xsd".
        suggestedXsdName = rootName.getLocalName() + ".xsd";
    }


    public ExpandedName getRootName()
    {
        return rootName;
    }


    @Override
    public String toString()
    {
        return file.getAbsolutePath() + " [" + rootName + "]";
    }
}
