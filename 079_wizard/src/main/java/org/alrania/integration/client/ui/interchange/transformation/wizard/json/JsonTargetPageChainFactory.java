/*
 * Builds the JSON page chain for the target side; with SourceTarget.Target, the PageChainImpl
 * writes its defined structure into the transformation's output structure instead of the input.
 */
package org.alrania.integration.client.ui.interchange.transformation.wizard.json;

import org.alrania.integration.client.ui.interchange.transformation.wizard.PageChainFactory;
import org.alrania.integration.client.ui.interchange.transformation.wizard.TransformationStructurePageChain;
import org.alrania.integration.client.ui.interchange.transformation.wizard.TransformationWizard;
import org.alrania.integration.data.SourceTarget;

public final class JsonTargetPageChainFactory implements PageChainFactory {
    @Override
    public TransformationStructurePageChain createChain(TransformationWizard wizard) {
        return new PageChainImpl(wizard, SourceTarget.Target);
    }
}
