/*
 * A server call that checks a project before deploy and reports to the given callback instead of
 * returning a value.
 */
package com.alrania.integration.client.deploy.api;

import org.alrania.integration.client.server.ServerCall;
import org.alrania.integration.data.project.IntegrationProject;

public interface ServerDeployChecker extends ServerCall {
	public void checkProjectForDeploy(IntegrationProject project, ServerDeployCheckCallback callback);
}
