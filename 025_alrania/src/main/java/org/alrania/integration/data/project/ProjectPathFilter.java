package org.alrania.integration.data.project;

import com.google.common.collect.Sets;

import java.util.Set;

import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.project.path.ProjectPathQuery;

/**
 * Filter for finding integration project items corresponding to a particular 
 * path filter string.
 */
public final class ProjectPathFilter {
	
	private final String filterString;

	public ProjectPathFilter(String filterString) {
		this.filterString = filterString;
	}
	
	/**
	 * Returns the set of items for which this path filter applies.
	 * 
	 * @param project integration project to search for items
	 * @return set of items that were found by a lookup path
	 */
	public Set<IntegrationEntity> apply(IntegrationProject project) {
		try {
			return new ProjectPathQuery(project)
					.findItems(getPathFromFilterString(filterString));
		} catch (Exception e) {
			// Any failure, including an empty filter string, gives an empty set.
			return Sets.newHashSet();
		}
	}
	
	/**
	 * Without trailing whitespace a wildcard is appended: "abc" searches "abc*", while "abc "
	 * searches exactly "abc". An empty string throws here.
	 */
	private static String getPathFromFilterString(String filterString) {
		boolean hasTrailingSpace = Character.isWhitespace(
				filterString.charAt(filterString.length() - 1));
		String trimmed = filterString.trim();
		return (hasTrailingSpace) ? trimmed : trimmed + "*";
	}
}
