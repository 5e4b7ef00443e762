/*
 * Describes a deployed item that another project also uses: the item's id, that project's id and
 * name, and the owner's id and user name.
 */
package com.alrania.integration.client.deploy.api;

import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.integration.data.entity.id.IntegrationProjectId;
import org.alrania.integration.user.UserId;

public interface SharedItemInfo {
	public IntegrationEntityId getId();
	public IntegrationProjectId getOtherProjectId();
	public String getProjectName();
	public UserId getProjectOwner();
	public String getProjectOwnerUserName();
}
