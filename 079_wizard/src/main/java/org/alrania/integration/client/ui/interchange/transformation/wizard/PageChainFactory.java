package org.alrania.integration.client.ui.interchange.transformation.wizard;

/**
 * Creates instances of {@link TransformationStructurePageChain}.
 */
public interface PageChainFactory {

    /**
     * Returns a chain for the given wizard. The no-source factory ignores the wizard.
     */
    TransformationStructurePageChain createChain(TransformationWizard wizard);
}
