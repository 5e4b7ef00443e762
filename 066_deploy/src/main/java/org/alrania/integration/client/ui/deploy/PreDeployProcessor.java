/*
 * Lets an implementation examine or reject each entity before deploy, failing it by throwing
 * DeployException.
 */
package org.alrania.integration.client.ui.deploy;

import org.alrania.integration.client.deploy.DeployException;
import org.alrania.integration.data.entity.IntegrationEntity;

public interface PreDeployProcessor {

    void process(IntegrationEntity entity) throws DeployException;
}
