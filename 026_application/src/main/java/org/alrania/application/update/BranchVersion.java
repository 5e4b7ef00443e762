/*
 * Value object recording, for one application and one major.minor branch, the latest version
 * published on that branch. All three fields are required. Equality and hashing cover all three,
 * so two entries for the same branch with different latest versions are unequal. BranchVersions
 * keys these objects by app id and branch.
 */
package org.alrania.application.update;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;

import org.alrania.system.ArgCheck;
import org.alrania.util.version.Version;

/**
 * References a version number of a branch.
 */
final class BranchVersion {

	private final String appId;
	private final Branch branch;
	private final LatestVersion latestVersion;

	public BranchVersion(String appId, Version version, LatestVersion latestVersion) {
		// The branch comes from the version's major and minor numbers, so version 3.2.5 yields
		// branch 3.2.
		this(appId, Branch.forVersion(version), latestVersion);
	}

	public BranchVersion(String appId, Branch branch, LatestVersion latestVersion) {
		// The id is kept exactly as given, without the lower-casing that BranchId applies.
		this.appId = ArgCheck.checkNotBlank(appId);
		this.branch = Preconditions.checkNotNull(branch);
		this.latestVersion = Preconditions.checkNotNull(latestVersion);
	}

	public String getAppId() {
		return appId;
	}

	public Branch getBranch() {
		return branch;
	}

	public LatestVersion getLatestVersion() {
		return latestVersion;
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(appId, branch, latestVersion);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (obj instanceof BranchVersion) {
			BranchVersion other = (BranchVersion) obj;
			return appId.equals(other.appId)
					&& branch.equals(other.branch)
					&& latestVersion.equals(other.latestVersion);
		}
		return false;
	}

	@Override
	public String toString() {
		return Objects.toStringHelper(this)
				.add("app-id", appId)
				.add("branch", branch)
				.add("latest-version", latestVersion)
				.toString();
	}
}
