package org.alrania.integration.client.ui.interchange.entity.document.wizard;

import org.alrania.application.ui.wizard.Wizard;
import org.alrania.application.ui.wizard.WizardDisplayer;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.structure.TextStructure;

/**
 * Container for wizards run from the tree mapper.
 */
public interface TreeMapperWizardContainer extends WizardDisplayer {

    /**
     * Sets the wizard to be handled.
     *
     * @param wizard Wizard to be handled.
     */
    void setWizard(final Wizard wizard);

    /**
     * Handles request of creating a new document.
     *
     * @param textStruct Structure data which new document must conform to.
     * @param owner Container where the document should be created.
     */
    void handleNewDocumentRequest(
        final TextStructure textStruct,
        final IntegrationEntity owner
    );
}
