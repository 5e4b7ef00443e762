package org.alrania.integration.client.deploy;

import java.util.List;

import org.alrania.integration.client.deploy.serverapi.DeployCallback;
import org.alrania.integration.client.deploy.serverapi.DeployData;
import org.alrania.integration.client.deploy.serverapi.DeployResult;
import org.alrania.integration.data.entity.IntegrationEntity;

/**
 * Specifies actions to take as {@link DeployPrompt} entities are deployed.
 * <p>
 * Adds functionalities on top of {@code DeployCallback} such as user
 * interaction.
 */
public interface DeployPromptCallback extends DeployCallback {

    /**
     * Called when the deployment has finished successfully or with warnings.
     *
     * @param data
     *            data to deploy; never <code>null</code>
     * @param result
     *            result which may contain warnings and error; never
     *            <code>null</code>
     */
    @Override
    void deployComplete(DeployData data, DeployResult result);

    /**
     * Called when user wants proceed with deployment
     *
     * @param items
     *            items to deploy; never <code>null</code>
     */
    void deployGreenLighted(List<? extends IntegrationEntity> items);

    /**
     * Called when an exception is thrown during the deploy operation.
     *
     * @param cause
     *            the exception which occurred; never <code>null</code>
     */
    void caught(Throwable cause);

    /**
     * Called when the deploy operation is cancelled by the user.
     */
    void cancelled();

    /**
     * Called when the user declines the option to deploy.
     */
    void deployDeclined();

}
