/*
 * Wraps a single entity selection page for MSAX functions in a wizard page list. It exposes the
 * chosen function and decides when the wizard may finish.
 */
package org.alrania.integration.client.ui.connector.msax.function.txwiz;

import org.alrania.application.ui.wizard.ApplicationWindowWizard;
import org.alrania.application.ui.wizard.WizardPage;
import org.alrania.application.ui.wizard.WizardPageList;
import org.alrania.integration.client.ui.entity.EntityExplorerSupport;
import org.alrania.integration.client.ui.entity.wizard.EntitySelectionPage;
import org.alrania.integration.data.connector.MSAXFunction;
import org.alrania.integration.data.entity.EntityType;

/**
 * Selection wizard page for an MSAX function.
 * 
 */
final class FunctionSelectionPageChain extends WizardPageList {

    private final EntitySelectionPage<MSAXFunction> page;

    public FunctionSelectionPageChain(ApplicationWindowWizard mappingWizard, EntityExplorerSupport support) {
        page = new EntitySelectionPage<MSAXFunction>(
            mappingWizard,
            "MSAX Function Selection Wizard",
            support,
            EntityType.MSAXFunction,
            MSAXFunction.class,
            null);
        page.setMainCaption("Select an MSAX Function Definition");
        page.setSelectorLabel("&Available MSAX Function Definitions");
        // The list holds only this one page, so it is both the first and the last page of the
        // chain.
        addPage(page);
    }

    public void setSelectedFunction(MSAXFunction function) {
        // A null function clears the selection by passing a null ID.
        page.setSelectedEntityId(function == null ? null : function.getID());
    }

    public MSAXFunction getSelectedFunction() {
        return page.getSelectedEntity();
    }

    public boolean canFinish(WizardPage page) {
        // Finishing is allowed only on this chain's own page, compared by identity, and only when
        // that page reports it can continue.
        return page == this.page && page.canContinue();
    }
}
