/*
 * Holds the findings of the pre-deploy check: items shared with other projects, and items last
 * edited by others.
 */
package com.alrania.integration.client.deploy.api;

import com.google.common.collect.Lists;

import java.util.List;

public interface ServerDeployCheckResult {
	public List<SharedItemInfo> getSharedItems();
	public List<LastUpdateInfo> getLastUpdatedInfo();
	public boolean isEmpty();
	
	
	/**
	 * Used after a server error; it reports empty and returns a new empty list on each call.
	 */
	public final static ServerDeployCheckResult EMPTY = new ServerDeployCheckResult() {
		public List<LastUpdateInfo> getLastUpdatedInfo() {
			return Lists.newArrayList();
		}
		
		public List<SharedItemInfo> getSharedItems() {
			return Lists.newArrayList();
		}
		
		public boolean isEmpty() {
			return true;
		}
	};
}
