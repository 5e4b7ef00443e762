/*
 * Generates the XSD files for an XML sample inside the background job, settling the main schema
 * name before the generator is called.
 */
package org.alrania.integration.client.ui.structure.editor.xml.xml2xsd;

import org.apache.commons.lang.StringUtils;
import org.alrania.integration.client.ui.structure.editor.xsd.CreateXsdUiJob;
import org.alrania.integration.client.ui.structure.editor.xsd.SampleFile;
import org.alrania.integration.client.ui.structure.editor.xsd.SampleFileFactory;
import org.alrania.xml.xsd.GeneratedXsds;
import org.alrania.xml.xsd.XsdGenerator;

/** Runs in a background thread while the UI is waiting. */
public final class XmlToXsdUiJob extends CreateXsdUiJob
{
    public XmlToXsdUiJob(final SampleFileFactory sampleFileFactory)
    {
        super(sampleFileFactory);
    }

    @Override
    protected GeneratedXsds generateXsds(final SampleFile sampleFile)
            throws Exception
    {
        final XsdGenerator generator = new XsdGenerator(sampleFile.getFile());

        // If an XSD file name is not set, use the default
        String mainXsdFileName = getXsdFileName();
        // A null, empty or whitespace-only name falls back to the sample's suggestion, e.g. a
        // sample named orders.xml gives orders.xsd; writing it back to the job keeps later reads
        // of getXsdFileName consistent with what was generated.
        if (StringUtils.isBlank(mainXsdFileName))
        {
            mainXsdFileName = sampleFile.getSuggestedXsdName();
            setXsdFileName(mainXsdFileName);
        }

        generator.setXsdFileName(mainXsdFileName);
        generator.setIncludeMainXsdNameInSecondarySchemaNames(true);

        // Exceptions from generation propagate to runImpl in CreateXsdUiJob, which passes them to
        // the job's error handler.
        return generator.generate();
    }
}
