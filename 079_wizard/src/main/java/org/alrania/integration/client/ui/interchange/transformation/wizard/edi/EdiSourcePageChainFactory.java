/*
 * Supplies the source-side page chain for EDI data by reusing the XML chain from
 * XmlPageChain.createForEdi with SourceTarget.Source, so EDI source structures are defined through
 * the same pages as XML ones.
 */
package org.alrania.integration.client.ui.interchange.transformation.wizard.edi;

import org.alrania.integration.client.ui.interchange.transformation.wizard.PageChainFactory;
import org.alrania.integration.client.ui.interchange.transformation.wizard.TransformationStructurePageChain;
import org.alrania.integration.client.ui.interchange.transformation.wizard.TransformationWizard;
import org.alrania.integration.client.ui.interchange.transformation.wizard.xml.XmlPageChain;
import org.alrania.integration.data.SourceTarget;

public final class EdiSourcePageChainFactory implements PageChainFactory {

    @Override
    public TransformationStructurePageChain createChain(TransformationWizard wizard) {
        return XmlPageChain.createForEdi(wizard, SourceTarget.Source);
    }
}
