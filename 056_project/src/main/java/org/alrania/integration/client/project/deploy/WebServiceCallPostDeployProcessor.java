/*
 * Post-deploy processor for web service calls. Blanking clears only the httppassword property.
 */
package org.alrania.integration.client.project.deploy;

import org.alrania.application.extension.ExtensionObjectConstructor;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.WebServiceCall;

public final class WebServiceCallPostDeployProcessor extends
    DefaultPostDeployEntityProcessor {

    /**
     * Takes any IntegrationEntity, but blanking casts it to WebServiceCall.
     */
    @ExtensionObjectConstructor
    public WebServiceCallPostDeployProcessor(IntegrationEntity webServiceCall) {
        super(webServiceCall);
    }

    /**
     * Sets httppassword to null on the entity, which is cast to WebServiceCall.
     */
    @Override
    protected void blankOutPasswords(IntegrationEntity entity) {
        ((WebServiceCall)entity).setProperty("httppassword", null);
    }

}
