/*
 * Wizard page that builds an XSD from an uploaded XML sample. It reuses the sample-file page,
 * fixed to the XML file type, and attaches the XML-to-XSD controller to that page's UI. Once the
 * page has produced a result, applyTo copies the result's main XSD name and chosen root name into
 * the XML structure being built.
 */
package org.alrania.integration.client.ui.structure.editor.xml.wizard;

import org.alrania.application.ui.wizard.Wizard;
import org.alrania.integration.client.ui.structure.editor.xml.xml2xsd.XmlToXsdController;
import org.alrania.integration.client.ui.structure.editor.xsd.CreateXsdFromSampleFilePage;
import org.alrania.integration.client.ui.structure.editor.xsd.CreateXsdResult;
import org.alrania.integration.client.ui.structure.editor.xsd.FileType;
import org.alrania.integration.client.ui.structure.editor.xsd.SampleFileToXsdUi;
import org.alrania.integration.data.structure.XmlStructure;
import org.alrania.integration.filetransfer.client.upload.xsd.XsdFileStore;

public final class CreateXsdFromXmlPage extends CreateXsdFromSampleFilePage
    implements XmlStructureWizardPage
{
    public CreateXsdFromXmlPage( Wizard wizard, XsdFileStore xsdFileStore )
    {
        super( wizard,
               FileType.XML,
               "Create XSD From XML Sample",
               xsdFileStore );
    }

    @Override
    protected void installController( SampleFileToXsdUi ui )
    {
        XmlToXsdController.install( ui );
    }

    @Override
    public void applyTo( XmlStructure struct )
    {
        // The result comes from the inherited page, and the main XSD's name, not a longer path, is
        // what gets stored as the structure's file path.
        CreateXsdResult result = getResult();
        struct.setFilePath( result.getMainXsd().getName() );
        struct.setRootNodeName( result.getRootName().toString() );
    }
}
