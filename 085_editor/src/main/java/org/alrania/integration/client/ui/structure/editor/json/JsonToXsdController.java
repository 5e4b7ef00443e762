/*
 * Sets up the generic sample-file-to-XSD controller for the JSON file type and registers it with
 * the given UI through install. The constructor is private, so install is the only way to create
 * one. Each generation run gets a JsonToXsdUiJob for the sample files.
 */
package org.alrania.integration.client.ui.structure.editor.json;

import org.alrania.integration.client.ui.structure.editor.xsd.CreateXsdUiJob;
import org.alrania.integration.client.ui.structure.editor.xsd.FileType;
import org.alrania.integration.client.ui.structure.editor.xsd.SampleFileFactory;
import org.alrania.integration.client.ui.structure.editor.xsd.SampleFileToXsdController;
import org.alrania.integration.client.ui.structure.editor.xsd.SampleFileToXsdUi;

final class JsonToXsdController extends SampleFileToXsdController {
    public static JsonToXsdController install(SampleFileToXsdUi ui) {
        JsonToXsdController controller = new JsonToXsdController(ui);
        ui.setController(controller);
        return controller;
    }

    private JsonToXsdController(SampleFileToXsdUi ui) {
        super(FileType.JSON, ui, "json2xsd");
    }

    @Override
    protected CreateXsdUiJob createUiJob(SampleFileFactory sampleFiles) {
        return new JsonToXsdUiJob(sampleFiles);
    }
}
