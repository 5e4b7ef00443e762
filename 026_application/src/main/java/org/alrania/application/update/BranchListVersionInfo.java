/*
 * Answers update queries from an in-memory list of branch entries. addBranch feeds a
 * BranchVersions table, and getLatestVersions returns the latest version of the caller's branch
 * and of each later branch, together with one recommended version.
 */
package org.alrania.application.update;

import java.util.SortedSet;

final class BranchListVersionInfo implements VersionInfo {
	
	private final BranchVersions branchVersions;
	
	public BranchListVersionInfo() {
		branchVersions = new BranchVersions();
	}
	
	public void addBranch(BranchVersion branchVersion) {
		branchVersions.add(branchVersion);
	}

	@Override
	public LatestVersions getLatestVersions(BranchId id) {
		SortedSet<LatestVersion> availableVersions = branchVersions.lookupLatestVersions(id);
		// No entry for the app at or above the current branch means nothing is known.
		if (availableVersions.isEmpty()) {
			return LatestVersions.UNKNOWN;
		}
		LatestVersion recommendedVersion = getRecommendedVersion(availableVersions, id);
		return new LatestVersions(recommendedVersion, availableVersions);
	}
	
	private LatestVersion getRecommendedVersion(
			SortedSet<LatestVersion> availableVersions, BranchId id) {
		
		// The set is ordered highest first, so the highest version that is recommended for the
		// current version wins.
		for (LatestVersion version : availableVersions) {
			if (version.isRecommendedFor(id.currentVersion)) {
				return version;
			}
		}
		// When none qualifies, the recommendation is built from the current version itself.
		return new LatestVersion(id.currentVersion, null);
	}
	
	@Override
	public String toString() {
		return branchVersions.toString();
	}
}
