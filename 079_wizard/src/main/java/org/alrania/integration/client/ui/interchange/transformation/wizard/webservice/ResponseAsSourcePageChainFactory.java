/*
 * Supplies a one-page wizard chain for choosing a web service call whose response side feeds a
 * transformation. ChainImpl builds an EntitySelectionPage for WebServiceCall entities, labels it
 * with the same WebService.Source strings as the request-as-source chain, and adds it to its own
 * inherited page list. applyTo then uses the selected call's output structure as the
 * transformation's input structure.
 */
package org.alrania.integration.client.ui.interchange.transformation.wizard.webservice;

import org.alrania.application.ui.wizard.WizardPageException;
import org.alrania.application.ui.wizard.WizardPageList;
import org.alrania.integration.client.ui.entity.wizard.EntitySelectionPage;
import org.alrania.integration.client.ui.interchange.transformation.wizard.PageChainFactory;
import org.alrania.integration.client.ui.interchange.transformation.wizard.TransformationStructurePageChain;
import org.alrania.integration.client.ui.interchange.transformation.wizard.TransformationWizard;
import org.alrania.integration.client.ui.interchange.transformation.wizard.WizardType;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.WebServiceCall;

public final class ResponseAsSourcePageChainFactory implements PageChainFactory
{
    public TransformationStructurePageChain createChain(TransformationWizard wizard)
    {
        return new ChainImpl(wizard);
    }

    private static final class ChainImpl extends WizardPageList implements TransformationStructurePageChain
    {
        private final EntitySelectionPage<WebServiceCall> page;

        public ChainImpl(TransformationWizard wizard)
        {
            // The page is built and captioned in the constructor, so it is ready before the chain
            // is handed to the wizard.
            page = new EntitySelectionPage(wizard, Strings.get("WebService.Source.SubTitle"),
                    wizard.getEntityExplorerSupport(), EntityType.WebServiceCall,
                    WebServiceCall.class, null);

            page.setMainCaption(Strings.get("WebService.Source.MainCaption"));
            page.setSubCaption(Strings.get("WebService.Source.SubCaption"));
            page.setSelectorLabel(Strings.COMBO_LABEL);

            // Registers the page with the inherited WizardPageList, which makes it the only page
            // this chain holds.
            addPage(page);
        }

        public void applyTo(Transformation transformation) throws WizardPageException
        {
            // The call is read from the page when applyTo runs. With no selection, the input
            // structure stays unchanged and the exception names the page.
            WebServiceCall selectedEntity = page.getSelectedEntity();
            if (selectedEntity != null) {
                transformation.setInputStructure(selectedEntity.getOutputStructure());
            } else {
                throw new WizardPageException(page, "No WebServiceCall defined.");
            }
        }

        /**
         * The other side's nature is not used here, because the call's response structure is taken
         * as it is.
         */
        public void setOpposingStructureNature(WizardType.Nature nature)
        {
            // Ignored
        }
    }
}
