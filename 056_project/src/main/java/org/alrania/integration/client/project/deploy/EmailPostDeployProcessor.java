/*
 * Post-deploy processor for email messages. Its password blanking clears only the account_password
 * property; all other processing is inherited from DefaultPostDeployEntityProcessor.
 */
package org.alrania.integration.client.project.deploy;

import org.alrania.application.extension.ExtensionObjectConstructor;
import org.alrania.integration.data.entity.EmailMessage;
import org.alrania.integration.data.entity.IntegrationEntity;

public final class EmailPostDeployProcessor extends
    DefaultPostDeployEntityProcessor {

    /**
     * Marked for creation as an extension object from the EmailMessage it processes.
     */
    @ExtensionObjectConstructor
    public EmailPostDeployProcessor(EmailMessage emailMessage) {
        super(emailMessage);
    }

    @Override
    protected void blankOutPasswords(IntegrationEntity entity) {
        entity.setProperty("account_password", null);
    }

}
