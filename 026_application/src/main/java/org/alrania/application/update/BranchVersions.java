/*
 * Table indexed by application id and branch, both sorted, holding one BranchVersion per cell. add
 * keeps whichever entry in a cell has the later latest version. lookupLatestVersions collects the
 * entries for the app's current branch and every higher branch.
 */
package org.alrania.application.update;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.Sets;
import com.google.common.collect.TreeBasedTable;

import java.util.Collections;
import java.util.SortedMap;
import java.util.SortedSet;

import org.alrania.util.version.Version;

final class BranchVersions {

	/**
	 * TreeBasedTable sorts columns by Branch.compareTo, which makes the branch tailMap in
	 * lookupLatestVersions possible.
	 */
	private final TreeBasedTable<String, Branch, BranchVersion> table;

	public BranchVersions() {
		table = TreeBasedTable.create();
	}

	public void add(BranchVersion branchVersion) {
		String appId = branchVersion.getAppId();
		Branch branch = branchVersion.getBranch();
		BranchVersion currentBranchVersion = table.get(appId, branch);

		// Keep the existing version found for the branch if it is
		// later than the new one.
		if (currentBranchVersion != null) {
			LatestVersion currentVersion = currentBranchVersion.getLatestVersion();
			LatestVersion newVersion = branchVersion.getLatestVersion();
			// Only a stored version that isLaterThan the new one blocks it; otherwise the new
			// entry overwrites the cell.
			if (currentVersion.isLaterThan(newVersion)) {
				return;
			}
		}
		table.put(appId, branch, branchVersion);
	}

	// Returns the latest versions of the current branch and later branches, ordered
	// highest to lowest.
	public SortedSet<LatestVersion> lookupLatestVersions(BranchId id) {
		Branch currentBranch = Branch.forVersion(id.currentVersion);
		// tailMap includes currentBranch: running 2.3.1 with entries 2.1, 2.3 and 3.0 selects 2.3
		// and 3.0, and an unknown app gives an empty row.
		SortedMap<Branch, BranchVersion> rows = table.row(id.appId).tailMap(currentBranch);
		// Reverse order puts the highest version first; entries that compare equal collapse into
		// one.
		SortedSet<LatestVersion> result = Sets.newTreeSet(Collections.reverseOrder());
		for (BranchVersion version : rows.values()) {
			result.add(version.getLatestVersion());
		}
		return result;
	}

	@VisibleForTesting
	BranchVersion lookupBranch(String appId, Version currentVersion) {
		// Only the major and minor numbers of currentVersion matter for this lookup.
		Branch currentBranch = Branch.forVersion(currentVersion);
		return table.get(appId, currentBranch);
	}

	@Override
	public String toString() {
		return table.toString();
	}
}
