/*
 * Supplies a page chain for transformations that have no source structure: it contributes no
 * wizard pages and, when applied, sets the transformation's input structure to NoStructure.
 */
package org.alrania.integration.client.ui.interchange.transformation.wizard;

import org.alrania.application.ui.wizard.WizardPage;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.structure.NoStructure;

public final class NoSourceStructurePageChainFactory implements PageChainFactory {

    @Override
    public TransformationStructurePageChain createChain(TransformationWizard wizard) {
        // Returns a new chain on each call; the chain holds no state.
        return new ChainImpl();
    }

    private static class ChainImpl extends AbstractTransformationStructurePageChain {
        
        @Override
        public WizardPage getFirstPage() {
            // With no first page the chain adds no steps; finishing stays disallowed through the
            // inherited canFinish.
            return null;
        }

        @Override
        public WizardPage getLastPage() {
            return null;
        }

        @Override
        public boolean hasNextPage(WizardPage current) {
            return false;
        }

        @Override
        public boolean hasPreviousPage(WizardPage current) {
            return false;
        }

        @Override
        public WizardPage getNextPage(WizardPage current) {
            return null;
        }

        @Override
        public WizardPage getPreviousPage(WizardPage current) {
            return null;
        }

        @Override
        public void applyTo(Transformation transformation) {
            // Always overwrites any input structure already set on the transformation.
            transformation.setInputStructure(new NoStructure());
        }
    }
}
