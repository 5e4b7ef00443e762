/*
 * Turns a CProjectMembership from the deploy web service into a SharedItemInfo. All conversion
 * happens in the constructor: the item id is rebuilt from the entity type id and id string, the
 * project GUID is wrapped in an IntegrationProjectId, the owner GUID in a UserId, and the project
 * name and owner login are copied. The getters only return these final fields.
 */
package org.alrania.integration.server.implementation.webservice.interchange.deploy.impl;

import com.alrania.integration.client.deploy.api.SharedItemInfo;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.integration.data.entity.id.IntegrationProjectId;
import org.alrania.integration.server.implementation.webservice.interchange.deploy.client.CIntegrationEntity;
import org.alrania.integration.server.implementation.webservice.interchange.deploy.client.CProjectMembership;
import org.alrania.integration.user.UserId;

final class SharedItemInfoImpl implements SharedItemInfo {

  private final IntegrationEntityId itemId;
  private final IntegrationProjectId projectId;
  private final String projectName;
  private final UserId owner;
  private final String ownerLogin;

  public SharedItemInfoImpl(CProjectMembership pMembership) {
    CIntegrationEntity entityId = pMembership.getItem();
    String projGUID = pMembership.getProjectGuid();
    String ownerUserGUID = pMembership.getOwnerGuid();

    // The type lookup comes first because the EntityType builds the IntegrationEntityId from the
    // raw id string.
    this.itemId = EntityType.fromId(entityId.getEntityTypeId()).getIntegrationId(entityId.getId());
    this.projectId = new IntegrationProjectId(projGUID);
    this.projectName = pMembership.getProjectName();
    this.owner = new UserId(ownerUserGUID);
    this.ownerLogin = pMembership.getOwnerLoginName();
  }

  @Override
  public IntegrationEntityId getId() {
    return itemId;
  }

  /**
   * Returns the project named in the membership record, which is the one getProjectName and the
   * owner getters describe.
   */
  @Override
  public IntegrationProjectId getOtherProjectId() {
    return projectId;
  }

  @Override
  public String getProjectName() {
    return projectName;
  }

  @Override
  public UserId getProjectOwner() {
    return owner;
  }

  @Override
  public String getProjectOwnerUserName() {
    return ownerLogin;
  }
}
