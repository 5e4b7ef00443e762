/*
 * Wizard that produces a JsonStructure through JsonPageChain, preloaded with the structure being
 * edited. On finish it asks each applicable JSON page, in order, for a defined structure and keeps
 * the first non-null one. It stores that structure for readers on other threads.
 */
package org.alrania.integration.client.ui.structure.editor.json;

import java.util.List;

import org.alrania.application.ui.wizard.Wizard;
import org.alrania.application.ui.wizard.WizardPage;
import org.alrania.application.ui.wizard.WizardPageException;
import org.alrania.integration.data.structure.JsonStructure;
import org.alrania.integration.filetransfer.client.upload.xsd.XsdFileStore;

public final class JsonStructureWizard extends Wizard<JsonStructure>
{
    /**
     * Volatile because finishWizard writes it while JsonStructureEditor reads it from the thread
     * that waited for the wizard.
     */
    private volatile JsonStructure createdStructure;

    public JsonStructureWizard(JsonStructure structureToEdit, XsdFileStore clientXsdFiles) {
        JsonPageChain pageChain = new JsonPageChain(this, clientXsdFiles);
        pageChain.setStructureToEdit(structureToEdit);
        setPageChain(pageChain);

        setTitle("JSON");
    }

    @Override
    protected JsonStructure finishWizard() throws WizardPageException {
        JsonStructure structure = null;

        // Example: in existing-file mode the start page returns a structure and the loop stops; in
        // sample-file mode it returns null and the sample page's structure is taken; other pages
        // are skipped.
        for (WizardPage page : (List<WizardPage>) (List) getAllApplicablePages()) {
            if (!(page instanceof JsonStructureWizardPage)) {
                continue;
            }

            structure = ((JsonStructureWizardPage) page).getDefinedStructure();

            if (structure != null) {
                break;
            }
        }

        createdStructure = structure;
        return structure;
    }

    @Override
    protected boolean onWizardCancelled() {
        return true;
    }

    public JsonStructure getCreatedStructure() {
        // Returns a new JsonStructure built from the stored one, or null if the wizard never
        // finished.
        return createdStructure != null ? new JsonStructure(createdStructure) : null;
    }
}
