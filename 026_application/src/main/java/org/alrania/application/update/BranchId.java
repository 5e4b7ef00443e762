/*
 * Pairs an application id with the running version as the key for update lookups. The id is
 * lower-cased on construction, so "MyApp" and "myapp" build equal keys.
 */
package org.alrania.application.update;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;

import org.alrania.system.ArgCheck;
import org.alrania.util.version.Version;

/**
 * Uniquely identifies a branch of an application.
 */
public final class BranchId {

	public final String appId;
	public final Version currentVersion;

	public BranchId(String appId, Version currentVersion) {
		// Lower-cased before storing, so equals and hashCode work on the lower-case form;
		// BranchVersion keeps its appId as given.
		this.appId = ArgCheck.checkNotBlank(appId).toLowerCase();
		// A null version throws NullPointerException here.
		this.currentVersion = Preconditions.checkNotNull(currentVersion);
	}
	
	@Override
	public int hashCode() {
		return Objects.hashCode(appId, currentVersion);
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (obj instanceof BranchId) {
			BranchId other = (BranchId) obj;
			return appId.equals(other.appId)
					&& currentVersion.equals(other.currentVersion);
		}
		return false;
	}
	
	@Override
	public String toString() {
		return Objects.toStringHelper(this)
				.add("app-id", appId)
				.add("current-version", currentVersion)
				.toString();
	}
}
