/*
 * Builds a wizard page list holding a single entity selection page limited to EBS functions, and
 * exposes the user's pick as an EBSFunction so callers can read or preset it.
 */
package org.alrania.integration.client.ui.connector.ebs.function.txwiz;

import org.alrania.application.ui.wizard.ApplicationWindowWizard;
import org.alrania.application.ui.wizard.WizardPage;
import org.alrania.application.ui.wizard.WizardPageList;
import org.alrania.integration.client.ui.entity.EntityExplorerSupport;
import org.alrania.integration.client.ui.entity.wizard.EntitySelectionPage;
import org.alrania.integration.data.connector.EBSFunction;
import org.alrania.integration.data.entity.EntityType;

final class FunctionSelectionPageChain extends WizardPageList {

    /**
     * The only page added to the list, so it is both the first and the last page.
     */
    private final EntitySelectionPage<EBSFunction> page;

    public FunctionSelectionPageChain(
            ApplicationWindowWizard parent,
            EntityExplorerSupport explorerSupport) {
        page = new EntitySelectionPage<>(parent, "EBS Function Selection Wizard",
                explorerSupport, EntityType.EBSFunction, EBSFunction.class, null);
        page.setMainCaption("Select an EBS Function Definition");
        page.setSelectorLabel("&Available EBS Function Definitions");
        addPage(page);
    }

    public void setSelectedFunction(EBSFunction function) {
        // Selection is stored by entity ID; a null function is passed on as a null ID.
        page.setSelectedEntityId(function == null ? null : function.getID());
    }

    public EBSFunction getSelectedFunction() {
        return page.getSelectedEntity();
    }

    @Override
    public boolean canFinish(WizardPage examinedPage) {
        // Finishing is allowed only on this list's own page and only once that page reports it can
        // continue; any other page gives false.
        return examinedPage == page && page.canContinue();
    }
}
