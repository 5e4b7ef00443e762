/*
 * Adapts the generic one-page function selection list to the transformation wizard's page-chain
 * interface. Navigation and finish checks are all forwarded to a FunctionSelectionPageChain; only
 * applyTo adds behaviour, joining the selected function with the injected getter and setter. That
 * injection lets this one class serve request and response types, each as source or target.
 * applyTo relies on a function having been selected on the delegate's page first.
 */
package org.alrania.integration.client.ui.connector.ebs.function.txwiz;

import org.alrania.application.ui.wizard.WizardPage;
import org.alrania.application.ui.wizard.WizardPageException;
import org.alrania.integration.client.ui.interchange.transformation.wizard.TransformationStructurePageChain;
import org.alrania.integration.client.ui.interchange.transformation.wizard.TransformationWizard;
import org.alrania.integration.client.ui.interchange.transformation.wizard.WizardType;
import org.alrania.integration.data.connector.EBSFunction;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.transformation.TransformationStructureSetter;
import org.alrania.integration.data.function.FunctionStructureGetter;
import org.alrania.integration.data.structure.DataStructure;

final class EBSFunctionSelectionPageChain implements TransformationStructurePageChain {

    /**
     * Each chain builds its own delegate, so every use of the chain has its own selection page and
     * selection.
     */
    private final FunctionSelectionPageChain delegate;
    /**
     * Chooses which of the function's structures is used, input (request) or output (response).
     */
    private final FunctionStructureGetter<EBSFunction> structureGetter;
    /**
     * Chooses which side of the transformation receives that structure.
     */
    private final TransformationStructureSetter structureSetter;

    protected EBSFunctionSelectionPageChain(
            TransformationWizard wizard,
            FunctionStructureGetter<EBSFunction> structureGetter,
            TransformationStructureSetter structureSetter) {
        // The wizard acts both as the page's parent window and as the source of explorer support.
        delegate = new FunctionSelectionPageChain(wizard, wizard.getEntityExplorerSupport());
        this.structureGetter = structureGetter;
        this.structureSetter = structureSetter;
    }

    @Override
    public WizardPage getFirstPage() {
        return delegate.getFirstPage();
    }

    @Override
    public WizardPage getLastPage() {
        return delegate.getLastPage();
    }

    @Override
    public boolean hasNextPage(WizardPage page) {
        return delegate.hasNextPage(page);
    }

    @Override
    public WizardPage getNextPage(WizardPage page) {
        return delegate.getNextPage(page);
    }

    @Override
    public boolean hasPreviousPage(WizardPage page) {
        return delegate.hasPreviousPage(page);
    }

    @Override
    public WizardPage getPreviousPage(WizardPage page) {
        return delegate.getPreviousPage(page);
    }

    @Override
    public boolean canFinish(WizardPage page) {
        return delegate.canFinish(page);
    }

    @Override
    public void applyTo(Transformation transformation)
            throws WizardPageException {
        // The selection is read, turned into a structure, then stored; for the request-as-target
        // chain this takes the function's input structure and sets it as the transformation's
        // output.
        EBSFunction selectedFunction = delegate.getSelectedFunction();
        DataStructure structure = structureGetter.getStructure(selectedFunction);
        structureSetter.setStructure(transformation, structure);
    }

    @Override
    public void setOpposingStructureNature(WizardType.Nature opposingNature) {
        // Unused
    }
}
