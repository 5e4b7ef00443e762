/*
 * Callback for deleting projects: it receives one result per project and the server that handled
 * the request.
 */
package org.alrania.integration.server.implementation.webservice.interchange.deploy.impl;

import com.alrania.integration.client.admin.project.DeleteIntegrationProjectResult;

import java.util.List;

import org.alrania.integration.client.server.ServerCallback;
import org.alrania.integration.client.server.ServerInfo;

public interface DeleteProjectsCallback extends ServerCallback {

	void projectsDeleted(List<DeleteIntegrationProjectResult> deletedProjects, ServerInfo server);
}
