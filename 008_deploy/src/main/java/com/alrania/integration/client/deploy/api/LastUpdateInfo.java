/*
 * Describes an item's latest edit on the server: the entity id, the editing user's id and name,
 * and the time.
 */
package com.alrania.integration.client.deploy.api;

import java.util.Date;

import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.integration.user.UserId;

public interface LastUpdateInfo {
	public IntegrationEntityId getId();
	public UserId updatedBy();
	public String getUserName();
	public Date when();
}
