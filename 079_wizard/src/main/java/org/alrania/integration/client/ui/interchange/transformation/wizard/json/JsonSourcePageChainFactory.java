/*
 * Builds the JSON page chain for the source side of a transformation, and the returned
 * PageChainImpl stores its defined structure as the transformation's input structure when applied.
 */
package org.alrania.integration.client.ui.interchange.transformation.wizard.json;

import org.alrania.integration.client.ui.interchange.transformation.wizard.PageChainFactory;
import org.alrania.integration.client.ui.interchange.transformation.wizard.TransformationStructurePageChain;
import org.alrania.integration.client.ui.interchange.transformation.wizard.TransformationWizard;
import org.alrania.integration.data.SourceTarget;

public final class JsonSourcePageChainFactory implements PageChainFactory {
    @Override
    public TransformationStructurePageChain createChain(TransformationWizard wizard) {
        return new PageChainImpl(wizard, SourceTarget.Source);
    }
}
