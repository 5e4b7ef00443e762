/*
 * Adapts the function selection chain to the transformation-wizard page chain interface.
 * Navigation and finishing are forwarded unchanged to the wrapped chain. applyTo reads the
 * selected function, derives a data structure from it with the configured getter, and stores that
 * structure on the transformation with the configured setter. The getter picks request or response
 * and the setter picks input or output side, so all four combinations built by the request and
 * response wizard types share this class.
 */
package org.alrania.integration.client.ui.connector.sap.function.txwiz;

import org.alrania.application.ui.wizard.WizardPage;
import org.alrania.application.ui.wizard.WizardPageException;
import org.alrania.integration.client.ui.interchange.transformation.wizard.TransformationStructurePageChain;
import org.alrania.integration.client.ui.interchange.transformation.wizard.TransformationWizard;
import org.alrania.integration.client.ui.interchange.transformation.wizard.WizardType;
import org.alrania.integration.data.connector.SapFunction;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.transformation.TransformationStructureSetter;
import org.alrania.integration.data.function.FunctionStructureGetter;
import org.alrania.integration.data.structure.DataStructure;

final class SapFunctionSelectionPageChain implements TransformationStructurePageChain {

    /**
     * Owns the selection page and holds the user's chosen function until applyTo reads it.
     */
    private final FunctionSelectionPageChain delegate;
    /**
     * Chooses which of the function's structures is taken: the input getter for requests, the
     * output getter for responses.
     */
    private final FunctionStructureGetter<SapFunction> structureGetter;
    /**
     * Chooses which side of the transformation receives the structure.
     */
    private final TransformationStructureSetter structureSetter;

    protected SapFunctionSelectionPageChain(TransformationWizard wizard,
            FunctionStructureGetter<SapFunction> structureGetter, TransformationStructureSetter structureSetter) {

        // The transformation wizard is passed as the parent wizard of the selection page, and its
        // entity explorer support supplies the entities to choose from.
        delegate = new FunctionSelectionPageChain(wizard, wizard.getEntityExplorerSupport());
        this.structureGetter = structureGetter;
        this.structureSetter = structureSetter;
    }


    // Page navigation is delegated to the function selection chain.

    @Override public WizardPage getFirstPage() {
        return delegate.getFirstPage();
    }

    @Override public WizardPage getLastPage() {
        return delegate.getLastPage();
    }

    @Override public boolean hasNextPage(WizardPage currentPage) {
        return delegate.hasNextPage(currentPage);
    }

    @Override public WizardPage getNextPage(WizardPage currentPage) {
        return delegate.getNextPage(currentPage);
    }

    @Override public boolean hasPreviousPage(WizardPage currentPage) {
        return delegate.hasPreviousPage(currentPage);
    }

    @Override public WizardPage getPreviousPage(WizardPage currentPage) {
        return delegate.getPreviousPage(currentPage);
    }

    @Override public boolean canFinish(WizardPage currentPage) {
        // Finishing is only possible from the single selection page once it can continue.
        return delegate.canFinish(currentPage);
    }


    // === TransformationStructurePageChain =============================================================

    public void applyTo(Transformation transformation) throws WizardPageException {
        // The selection is read when applyTo runs, so the function stored is the one chosen on the
        // page at that moment.
        SapFunction function = delegate.getSelectedFunction();
        DataStructure structure = structureGetter.getStructure(function);
        // The getter's structure is stored as returned; only the setter decides whether it becomes
        // the transformation's input or its output.
        structureSetter.setStructure(transformation, structure);
    }

    @Override public void setOpposingStructureNature(WizardType.Nature nature) {
        // ignore

    }
}
