/*
 * Supplies the target-side page chain for EDI data by delegating to XmlPageChain.createForEdi with
 * SourceTarget.Target, so the result is an XML chain set up for EDI, built the same way as the
 * source factory's.
 */
package org.alrania.integration.client.ui.interchange.transformation.wizard.edi;

import org.alrania.integration.client.ui.interchange.transformation.wizard.PageChainFactory;
import org.alrania.integration.client.ui.interchange.transformation.wizard.TransformationStructurePageChain;
import org.alrania.integration.client.ui.interchange.transformation.wizard.TransformationWizard;
import org.alrania.integration.client.ui.interchange.transformation.wizard.xml.XmlPageChain;
import org.alrania.integration.data.SourceTarget;

public final class EdiTargetPageChainFactory implements PageChainFactory {

    @Override
    public TransformationStructurePageChain createChain(TransformationWizard wizard) {
        return XmlPageChain.createForEdi(wizard, SourceTarget.Target);
    }
}
