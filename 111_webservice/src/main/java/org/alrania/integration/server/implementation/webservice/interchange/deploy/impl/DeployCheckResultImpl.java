/*
 * Holds a deploy check's outcome as two lists converted from the server's reply: last-update
 * records, and project memberships exposed as shared items. Null or empty input arrays give empty
 * lists, so the getters never return null.
 */
package org.alrania.integration.server.implementation.webservice.interchange.deploy.impl;

import com.google.common.collect.Lists;
import com.alrania.integration.client.deploy.api.LastUpdateInfo;
import com.alrania.integration.client.deploy.api.ServerDeployCheckResult;
import com.alrania.integration.client.deploy.api.SharedItemInfo;

import java.util.List;

import org.alrania.integration.server.implementation.webservice.interchange.deploy.client.CLastUpdate;
import org.alrania.integration.server.implementation.webservice.interchange.deploy.client.CProjectMembership;

class DeployCheckResultImpl implements ServerDeployCheckResult{
	
	private final List<LastUpdateInfo> lastUpdateInfo;
	private final List<SharedItemInfo> sharedItems;

	/**
	 * Each server entry is wrapped one-to-one, in the order received.
	 */
	public DeployCheckResultImpl(
			CLastUpdate[] cLastUpdates,
			CProjectMembership[] cProjectMemberships) {
		
		lastUpdateInfo = Lists.newArrayList();
		
		if (cLastUpdates != null && 
				cLastUpdates.length > 0) {
			for (CLastUpdate cLastUpdate : cLastUpdates) {
				lastUpdateInfo.add(new LastUpdateInfoImpl(cLastUpdate));
			}
		}
		
		sharedItems = Lists.newArrayList();
		
		if (cProjectMemberships != null &&
				cProjectMemberships.length > 0) {
			for (CProjectMembership projectmembership : cProjectMemberships) {
				sharedItems.add(new SharedItemInfoImpl(projectmembership));
			}
		}
	}

	@Override
	public List<LastUpdateInfo> getLastUpdatedInfo() {
		return lastUpdateInfo;
	}

	@Override
	public List<SharedItemInfo> getSharedItems() {
		return sharedItems;
	}

	/**
	 * True only when the server reported neither last updates nor shared items.
	 */
	@Override
	public boolean isEmpty() {
		return lastUpdateInfo.isEmpty() && sharedItems.isEmpty();
	}

}
