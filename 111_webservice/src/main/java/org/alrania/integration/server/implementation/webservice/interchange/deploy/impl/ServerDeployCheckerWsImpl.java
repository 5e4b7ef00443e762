/*
 * Sends the deploy-dirty entities of a project to the deploy interchange web service and reports
 * the answer through a callback. checkProjectForDeploy filters the project's entities, gets a
 * service stub from getDeployer, calls the service with the configured user name, password hash,
 * project id and entity array, and wraps the returned last-update and project-membership arrays in
 * a DeployCheckResultImpl. Errors are passed to callback.caught instead of being thrown. When
 * getDeployer returns null, the method returns without calling the callback itself.
 */
package org.alrania.integration.server.implementation.webservice.interchange.deploy.impl;

import com.google.common.collect.Lists;
import com.alrania.integration.client.deploy.api.ServerDeployCheckCallback;
import com.alrania.integration.client.deploy.api.ServerDeployChecker;

import java.rmi.RemoteException;
import java.util.List;

import javax.xml.rpc.ServiceException;

import org.alrania.integration.client.server.IntegrationServerException;
import org.alrania.integration.client.server.ServerCallback;
import org.alrania.integration.client.server.webservice.CppWebServiceConfiguration;
import org.alrania.integration.client.server.webservice.CppWebServiceServerCall;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.server.implementation.webservice.interchange.deploy.client.CDeployProjectCheckResult;
import org.alrania.integration.server.implementation.webservice.interchange.deploy.client.CIntegrationEntity;
import org.alrania.integration.server.implementation.webservice.interchange.deploy.client.CLastUpdate;
import org.alrania.integration.server.implementation.webservice.interchange.deploy.client.CProjectMembership;
import org.alrania.integration.server.implementation.webservice.interchange.deploy.client.DeployInterchangeData;
import org.alrania.integration.server.implementation.webservice.interchange.deploy.client.DeployInterchangeDataServiceLocator;

public final class ServerDeployCheckerWsImpl extends CppWebServiceServerCall implements ServerDeployChecker {

  /**
   * Service name passed to configureWebservice to resolve this service's endpoint.
   */
  private static final String SERVICE_NAME = "konga_deploy_interchange_data";

  public ServerDeployCheckerWsImpl(CppWebServiceConfiguration configuration) {
    super(configuration);
  }

  @Override
  public void checkProjectForDeploy(IntegrationProject project, ServerDeployCheckCallback callback) {
    List<IntegrationEntity> entities = project.getAllEntities();
    List<CIntegrationEntity> ciEntities = Lists.newArrayList();

    for (IntegrationEntity e : entities) {
      EntityType et = e.getEntityType();
      int entityTypeId = et.getId();

      // Skips None, Folder, RootFolder and any type whose id is below 1; of the rest only
      // deploy-dirty entities are sent, so a project with no dirty entities sends an empty array.
      if (et != EntityType.None && et != EntityType.Folder && et != EntityType.RootFolder && entityTypeId >= 1) {
        if (e.isDeployDirty()) {
          // The service is given the type's server id, not the id tested in the filter above.
          CIntegrationEntity entity = new CIntegrationEntity(et.getServerId(), e.getID().toString());
          ciEntities.add(entity);
        }
      }
    }

    try {
      DeployInterchangeData deployInterchangeService = getDeployer(callback);

      // Null means configureWebservice reported failure; nothing further is sent to the callback
      // here.
      if (deployInterchangeService == null) {
        return;
      }

      CDeployProjectCheckResult result = deployInterchangeService.checkProjectForDeploy(getConfiguration().getUserName(),
          getConfiguration().getPasswordHash(), project.getID().toString(),
          ciEntities.toArray(new CIntegrationEntity[ciEntities.size()]));

      // A null result gives null arrays, which are passed on to DeployCheckResultImpl as they are.
      CLastUpdate[] lastUpdateArray = result == null ? null : result.getLastUpdated();
      CProjectMembership[] projMembershipArray = result == null ? null : result.getProjectMembershipInfo();
      DeployCheckResultImpl callbackResult = new DeployCheckResultImpl(lastUpdateArray, projMembershipArray);
      callback.deployCheckComplete(callbackResult);
    } catch (IntegrationServerException e) {
      callback.caught(e);
    } catch (RemoteException e) {
      // RemoteException is converted through the inherited convert before it reaches the callback.
      callback.caught(convert(e));
    }
  }

  private DeployInterchangeData getDeployer(ServerCallback callback) throws IntegrationServerException {
    try {
      DeployInterchangeDataServiceLocator deployLocator = new DeployInterchangeDataServiceLocator();
      // Acts as an out-parameter that configureWebservice fills with the endpoint address.
      StringBuilder deployEndPoint = new StringBuilder();

      if (!getConfiguration().configureWebservice(deployLocator, SERVICE_NAME, deployEndPoint, callback)) {
        return null;
      }

      // The address must be set before the stub is fetched so the stub points at the configured
      // endpoint.
      deployLocator.setkonga_deploy_interchange_dataEndpointAddress(deployEndPoint.toString());
      return deployLocator.getkonga_deploy_interchange_data();
    } catch (ServiceException e) {
      // Wrapped so that checkProjectForDeploy's IntegrationServerException handler passes the
      // failure to the callback.
      throw new IntegrationServerException("Failed to call webservice: " + e.getMessage(), e);
    }
  }
}
