/*
 * Gives the transformation wizard a plain XML page chain for the source side.
 */
package org.alrania.integration.client.ui.interchange.transformation.wizard.xml;

import org.alrania.integration.client.ui.interchange.transformation.wizard.PageChainFactory;
import org.alrania.integration.client.ui.interchange.transformation.wizard.TransformationStructurePageChain;
import org.alrania.integration.client.ui.interchange.transformation.wizard.TransformationWizard;
import org.alrania.integration.data.SourceTarget;

public final class XmlSourcePageChainFactory implements PageChainFactory {

    @Override
    public TransformationStructurePageChain createChain(TransformationWizard wizard) {
        // A new chain is built on every call, so wizards never share pages.
        return new XmlPageChain(wizard, SourceTarget.Source);
    }

}
