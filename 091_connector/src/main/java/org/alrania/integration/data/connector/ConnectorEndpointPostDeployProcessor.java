/*
 * Clears the password property on the copy of a connector endpoint made for deployment.
 */
package org.alrania.integration.data.connector;

import org.alrania.application.extension.ExtensionObjectConstructor;
import org.alrania.integration.client.project.deploy.DefaultPostDeployEntityProcessor;
import org.alrania.integration.data.entity.IntegrationEntity;

public final class ConnectorEndpointPostDeployProcessor
		extends DefaultPostDeployEntityProcessor {

	@ExtensionObjectConstructor
	public ConnectorEndpointPostDeployProcessor(ConnectorEndpoint originalEntity) {
		super(originalEntity);
	}

	@Override
	protected void blankOutPasswords(IntegrationEntity copy) {
		// The cast picks the setProperty overload that takes an Object, since a bare null would
		// match more than one.
		copy.setProperty("password", (Object) null /* ambiguity */);
	}

}
