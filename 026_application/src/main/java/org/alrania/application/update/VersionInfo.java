package org.alrania.application.update;

/**
 * A simple getter interface for the information about application versions.
 */
public interface VersionInfo {

	/**
	 * UpdateService compares the result with LatestVersions.UNKNOWN to detect a branch with no
	 * version data.
	 */
	LatestVersions getLatestVersions(BranchId branchId);
}
