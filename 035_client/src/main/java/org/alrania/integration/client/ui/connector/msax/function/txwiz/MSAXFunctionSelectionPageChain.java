/*
 * Adapts the single-page MSAX function selection to the transformation wizard's page chain
 * contract. Navigation and finishing are passed straight to a FunctionSelectionPageChain, and
 * applyTo turns the chosen function into a data structure. The getter decides whether the request
 * or the response structure is taken, and the setter decides which side of the transformation
 * receives it. This lets one class serve all four request/response and source/target combinations.
 */
package org.alrania.integration.client.ui.connector.msax.function.txwiz;

import org.alrania.application.ui.wizard.WizardPage;
import org.alrania.application.ui.wizard.WizardPageException;
import org.alrania.integration.client.ui.interchange.transformation.wizard.TransformationStructurePageChain;
import org.alrania.integration.client.ui.interchange.transformation.wizard.TransformationWizard;
import org.alrania.integration.client.ui.interchange.transformation.wizard.WizardType;
import org.alrania.integration.data.connector.MSAXFunction;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.transformation.TransformationStructureSetter;
import org.alrania.integration.data.function.FunctionStructureGetter;
import org.alrania.integration.data.structure.DataStructure;

/**
 * Chain of wizard pages for selecting an MSAX function.
 * 
 */
final class MSAXFunctionSelectionPageChain implements TransformationStructurePageChain {

    private final FunctionSelectionPageChain delegate;
    private final FunctionStructureGetter<MSAXFunction> structureGetter;
    private final TransformationStructureSetter structureSetter;

    protected MSAXFunctionSelectionPageChain(
            TransformationWizard wizard,
            FunctionStructureGetter<MSAXFunction> structureGetter,
            TransformationStructureSetter structureSetter) {

        // The wizard serves both as the owner of the selection page and as the source of its
        // entity explorer support.
        this.delegate = new FunctionSelectionPageChain(wizard, wizard.getEntityExplorerSupport());
        this.structureGetter = structureGetter;
        this.structureSetter = structureSetter;
    }

    public WizardPage getFirstPage() {
        return delegate.getFirstPage();
    }

    public WizardPage getLastPage() {
        return delegate.getLastPage();
    }

    public boolean hasNextPage(WizardPage page) {
        return delegate.hasNextPage(page);
    }

    public WizardPage getNextPage(WizardPage page) {
        return delegate.getNextPage(page);
    }

    public boolean hasPreviousPage(WizardPage page) {
        return delegate.hasPreviousPage(page);
    }

    public WizardPage getPreviousPage(WizardPage page) {
        return delegate.getPreviousPage(page);
    }

    public boolean canFinish(WizardPage page) {
        return delegate.canFinish(page);
    }

    /**
     * The opposing side's nature has no effect on MSAX function selection, so it is ignored.
     */
    public void setOpposingStructureNature(WizardType.Nature nature) {
        // ignore
    }

    /**
     * Run this after a function has been selected. The selected function goes to the getter as it
     * is, and the resulting structure is set on the side of the transformation chosen by the
     * setter.
     */
    public void applyTo(Transformation transformation) throws WizardPageException {
        MSAXFunction selectedFunction = delegate.getSelectedFunction();
        DataStructure structure = structureGetter.getStructure(selectedFunction);
        structureSetter.setStructure(transformation, structure);
    }
}
