/*
 * Turns a CLastUpdate from the deploy web service into a LastUpdateInfo. All conversion happens
 * once in the constructor and the getters only return the stored values. The entity id is rebuilt
 * by finding the EntityType for the numeric type id and asking it for the id of the given string,
 * the user GUID is wrapped in a UserId and the modified date is parsed by ServerConversionUtils.
 */
package org.alrania.integration.server.implementation.webservice.interchange.deploy.impl;

import com.alrania.integration.client.deploy.api.LastUpdateInfo;

import java.util.Date;

import org.alrania.integration.common.server.ServerConversionUtils;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.integration.server.implementation.webservice.interchange.deploy.client.CIntegrationEntity;
import org.alrania.integration.server.implementation.webservice.interchange.deploy.client.CLastUpdate;
import org.alrania.integration.user.UserId;

class LastUpdateInfoImpl implements LastUpdateInfo {

  private final IntegrationEntityId id;
  private final UserId userId;
  private final String userLogin;
  private final Date lastUpdated;

  public LastUpdateInfoImpl(CLastUpdate lastUpdate) {
    CIntegrationEntity entityId = lastUpdate.getItem();
    String userId = lastUpdate.getUserGuid();

    // The type lookup comes first because the EntityType builds the IntegrationEntityId from the
    // raw id string.
    this.id = EntityType.fromId(entityId.getEntityTypeId()).getIntegrationId(entityId.getId());
    this.userId = new UserId(userId);
    this.userLogin = lastUpdate.getUserLogin();
    this.lastUpdated = getLastUpdated(lastUpdate);
  }

  @Override
  public IntegrationEntityId getId() {
    return id;
  }

  @Override
  public UserId updatedBy() {
    return userId;
  }

  @Override
  public String getUserName() {
    return userLogin;
  }

  @Override
  public Date when() {
    return lastUpdated;
  }

  /**
   * Parses the service's date value into a Date; called once from the constructor.
   */
  private Date getLastUpdated(CLastUpdate lastUpdate) {
    return ServerConversionUtils.fromServerDateFormat(lastUpdate.getModifiedDate());
  }
}
