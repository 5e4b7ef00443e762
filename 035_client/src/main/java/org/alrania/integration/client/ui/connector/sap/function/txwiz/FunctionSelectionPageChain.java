/*
 * Wraps a single entity-selection page in a page list so that a wizard can pick one SAP function
 * definition. Callers preselect a function with setSelectedFunction and read the choice back with
 * getSelectedFunction, both of which go through that page. The wizard may finish only while that
 * page is current and reports that it can continue.
 */
package org.alrania.integration.client.ui.connector.sap.function.txwiz;

import org.alrania.application.ui.wizard.ApplicationWindowWizard;
import org.alrania.application.ui.wizard.WizardPage;
import org.alrania.application.ui.wizard.WizardPageList;
import org.alrania.integration.client.ui.entity.EntityExplorerSupport;
import org.alrania.integration.client.ui.entity.wizard.EntitySelectionPage;
import org.alrania.integration.data.connector.SapFunction;
import org.alrania.integration.data.entity.EntityType;

final class FunctionSelectionPageChain extends WizardPageList {

    /**
     * The only page in the list; both selection accessors read and write through it.
     */
    private final EntitySelectionPage<SapFunction> page;

    /**
     * @param wizard Parent wizard.
     */
    public FunctionSelectionPageChain(ApplicationWindowWizard wizard, EntityExplorerSupport support) {
        page = new EntitySelectionPage<SapFunction>(
                wizard,
                "SAP Function Selection Wizard",
                support,
                EntityType.SapFunction,
                SapFunction.class,
                null);

        page.setMainCaption("Select an SAP Function Definition");
        page.setSelectorLabel("&Available SAP Function Definitions");

        addPage(page);
    }

    public void setSelectedFunction(SapFunction function) {
        // Passing null clears the selection with a null id instead of dereferencing the function.
        page.setSelectedEntityId(function == null ? null : function.getID());
    }

    public SapFunction getSelectedFunction() {
        return page.getSelectedEntity();
    }


    // === WizardPageList =====================================================================================

    public boolean canFinish(WizardPage currentPage) {
        // Compared by identity, so a current page belonging to any other chain never allows
        // finishing here.
        return currentPage == page && currentPage.canContinue();
    }
}
