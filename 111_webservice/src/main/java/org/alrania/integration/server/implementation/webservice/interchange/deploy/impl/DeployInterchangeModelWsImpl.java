/*
 * Entry point for deploying projects, uploading backups and deleting projects on a server. Each
 * operation builds a fresh DeployInterchangeModelWsImplWrapper from the current configuration and
 * the connection service, then delegates to it, so no wrapper state carries over between calls.
 * Only deployProject hands the wrapper the local-host detector.
 */
package org.alrania.integration.server.implementation.webservice.interchange.deploy.impl;

import com.google.common.base.Optional;
import com.google.common.base.Predicate;

import java.util.List;

import org.alrania.integration.client.deploy.serverapi.DeployCallback;
import org.alrania.integration.client.deploy.serverapi.DeployData;
import org.alrania.integration.client.deploy.serverapi.IntegrationProjectDeployer;
import org.alrania.integration.client.deploy.serverapi.JitterPackServerBackup;
import org.alrania.integration.client.deploy.serverapi.UploadJitterPackCallback;
import org.alrania.integration.client.server.ServerConnectionService;
import org.alrania.integration.client.server.ServerInfo;
import org.alrania.integration.client.server.webservice.CppWebServiceConfiguration;
import org.alrania.integration.client.server.webservice.CppWebServiceServerCall;
import org.alrania.integration.client.server.webservice.WebServiceConfiguration;
import org.alrania.integration.data.entity.id.IntegrationProjectId;

public final class DeployInterchangeModelWsImpl extends CppWebServiceServerCall implements IntegrationProjectDeployer {

	private final ServerConnectionService connectionService;
	/**
	 * Absent until setLocalHostDetector is called. A detector set later affects only deployments
	 * started after that.
	 */
	private Optional<Predicate<ServerInfo>> localHostDetector = Optional.absent();
	
	public DeployInterchangeModelWsImpl(CppWebServiceConfiguration configuration,
										ServerConnectionService connectionService) {
		super(configuration);
		this.connectionService = connectionService;
	}
	
	/**
	 * Optional.of rejects null, so passing null throws NullPointerException.
	 */
	public void setLocalHostDetector(Predicate<ServerInfo> detector) {
		this.localHostDetector = Optional.of(detector);
	}
	
	@Override
	public void deployProject(DeployData data, DeployCallback callback) {
		WebServiceConfiguration configuration = getConfiguration();
		DeployInterchangeModelWsImplWrapper interchangeModelWsImplWrapper = new DeployInterchangeModelWsImplWrapper(
				configuration, connectionService);
		interchangeModelWsImplWrapper.setLocalHostDetector(localHostDetector);
		interchangeModelWsImplWrapper.deployInterchangeModel(data, callback);
	}

	@Override
	public void uploadJitterPack(JitterPackServerBackup data, UploadJitterPackCallback callback) {
		WebServiceConfiguration configuration = getConfiguration();
		DeployInterchangeModelWsImplWrapper interchangeModelWsImplWrapper = new DeployInterchangeModelWsImplWrapper(
				configuration, connectionService);
		interchangeModelWsImplWrapper.uploadJitterpakBackup(data, callback);
	}

	/**
	 * Deletes the given projects through a new wrapper. Results come through the callback, not a
	 * return value.
	 */
	public void deleteProjects(List<IntegrationProjectId> projectIds, DeleteProjectsCallback callback) {
		WebServiceConfiguration configuration = getConfiguration();
		DeployInterchangeModelWsImplWrapper interchangeModelWsImplWrapper = new DeployInterchangeModelWsImplWrapper(
				configuration, connectionService);
		interchangeModelWsImplWrapper.deleteIntegrationProjects(projectIds, callback);
	}	
}
