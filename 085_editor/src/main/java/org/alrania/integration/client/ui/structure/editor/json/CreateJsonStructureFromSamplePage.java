/*
 * Wizard page that reuses the generic sample-file-to-XSD page with the JSON file type and turns
 * its result into a JsonStructure. The superclass produces a CreateXsdResult. Its main XSD file
 * name and root name become the structure's file name and root name, either written into an
 * existing structure or used to build a new one.
 */
package org.alrania.integration.client.ui.structure.editor.json;

import java.io.File;

import org.alrania.application.ui.wizard.Wizard;
import org.alrania.integration.client.ui.structure.editor.xsd.CreateXsdFromSampleFilePage;
import org.alrania.integration.client.ui.structure.editor.xsd.CreateXsdResult;
import org.alrania.integration.client.ui.structure.editor.xsd.FileType;
import org.alrania.integration.client.ui.structure.editor.xsd.SampleFileToXsdUi;
import org.alrania.integration.data.structure.JsonStructure;
import org.alrania.integration.filetransfer.client.upload.xsd.XsdFileStore;
import org.alrania.xml.ExpandedName;

public final class CreateJsonStructureFromSamplePage
        extends CreateXsdFromSampleFilePage implements JsonStructureWizardPage
{
    public CreateJsonStructureFromSamplePage(Wizard wizard, XsdFileStore clientXsdFiles) {
        super(wizard, FileType.JSON, "Create Sructure From JSON Sample", clientXsdFiles);
    }

    /**
     * Hooks the JSON controller into the shared sample-file UI, so XSD generation for the chosen
     * sample goes through JsonToXsdController.
     */
    @Override
    protected void installController(SampleFileToXsdUi ui) {
        JsonToXsdController.install(ui);
    }

    @Override
    public void applyTo(JsonStructure structure) {
        CreateXsdResult result = getResult();

        // Only the bare file name of the main XSD is stored, not its folder, along with the root
        // name rendered as a string.
        structure.setFileName(result.getMainXsd().getName());
        structure.setRootName(result.getRootName().toString());
    }

    @Override
    public JsonStructure getDefinedStructure() {
        CreateXsdResult result = getResult();

        File mainXsd = result.getMainXsd();
        ExpandedName rootName = result.getRootName();

        return new JsonStructure(
            mainXsd.getName(),
            rootName.toString());
    }
}
