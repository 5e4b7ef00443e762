/*
 * A wizard page where the user picks a web service call entity and then sets both sides of a
 * transformation from it. The call's input structure becomes the transformation's input structure,
 * and its output structure becomes the transformation's output structure. The page's titles and
 * captions come from the WebService.Hosted resource keys.
 */
package org.alrania.integration.client.ui.interchange.transformation.wizard.webservice;

import org.alrania.application.ui.wizard.WizardPageException;
import org.alrania.integration.client.ui.entity.wizard.EntitySelectionPage;
import org.alrania.integration.client.ui.interchange.transformation.wizard.TransformationWizard;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.WebServiceCall;

public final class HostedWebServicePage extends EntitySelectionPage<WebServiceCall>
{
    public HostedWebServicePage(TransformationWizard wizard)
    {
        super(wizard, Strings.get("WebService.Hosted.SubTitle"), wizard.getEntityExplorerSupport(),
                EntityType.WebServiceCall, WebServiceCall.class, null);

        setMainCaption(Strings.get("WebService.Hosted.MainCaption"));
        setSubCaption(Strings.get("WebService.Hosted.SubCaption"));
        setSelectorLabel(Strings.COMBO_LABEL);
    }

    /**
     * Both structures are set together from one selection. With no selection, neither is changed,
     * and the exception names this page.
     */
    public void applyToTransformation(Transformation transformation) throws WizardPageException
    {
        WebServiceCall selectedEntity = getSelectedEntity();
        if (selectedEntity != null) {
            transformation.setInputStructure(selectedEntity.getInputStructure());
            transformation.setOutputStructure(selectedEntity.getOutputStructure());
        } else {
            throw new WizardPageException(this, "No WebServiceCall defined.");
        }
    }
}
