/*
 * Connects the XML variant of sample-to-XSD generation to a UI. install creates the controller and
 * registers it on the UI. Each generation request then gets its own XmlToXsdUiJob, with temp
 * output folders grouped under the name xml2xsd.
 */
package org.alrania.integration.client.ui.structure.editor.xml.xml2xsd;

import org.alrania.integration.client.ui.structure.editor.xsd.CreateXsdUiJob;
import org.alrania.integration.client.ui.structure.editor.xsd.FileType;
import org.alrania.integration.client.ui.structure.editor.xsd.SampleFileFactory;
import org.alrania.integration.client.ui.structure.editor.xsd.SampleFileToXsdController;
import org.alrania.integration.client.ui.structure.editor.xsd.SampleFileToXsdUi;

/** Creates an XSD file(s) as a result of transforming an XML file. */
public final class XmlToXsdController extends SampleFileToXsdController
{
    /**
     * The constructor is private, so this is the only way to get an instance, and it always leaves
     * the new controller registered on the given UI.
     */
    public static XmlToXsdController install(final SampleFileToXsdUi ui)
    {
        final XmlToXsdController controller = new XmlToXsdController(ui);
        ui.setController(controller);
        return controller;
    }

    private XmlToXsdController(final SampleFileToXsdUi ui)
    {
        super(FileType.XML, ui, "xml2xsd");
    }

    @Override
    protected CreateXsdUiJob createUiJob(final SampleFileFactory factory)
    {
        return new XmlToXsdUiJob(factory);
    }
}
