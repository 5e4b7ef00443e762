/*
 * Builds the wizard page where the user picks a destination for extracted data. It uses a target
 * location model whose UTF-8 setting comes from a stored preference, and proposes extract.csv as
 * the file name.
 */
package com.alrania.integration.client.ui.sfdc.wizard;

import com.alrania.integration.client.ui.sfdc.wizard.prefs.WriteFilesAsUTF8Preference;

import org.alrania.application.ui.window.editor.EditorPanel;
import org.alrania.integration.data.entity.Target;
import org.alrania.integration.data.location.DataLocationType;

public final class TargetLocationPage extends LocationPage<Target> {

    public TargetLocationPage(SalesforceWizard<?> parent, Iterable<DataLocationType> options, EditorPanel editor) {
        super(parent, "Select Where You Want To Put Your Data", createModel(options), editor);
        suggestFileName("extract.csv");
    }

    /**
     * Static because it runs inside the super call, before the page exists; the preference is read
     * once, when the page is built.
     */
    private static LocationPageModel<Target> createModel(Iterable<DataLocationType> dataLocationOptions) {
        LocationPageModel<Target> model = LocationPageModel.forTargets(dataLocationOptions);
        model.setUTF8(WriteFilesAsUTF8Preference.INSTANCE.get());
        return model;
    }
}
