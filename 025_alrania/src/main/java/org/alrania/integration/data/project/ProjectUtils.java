/*
 * Finds the project that owns an entity by walking up its parents, and gives access to that
 * project's item lookup.
 */
package org.alrania.integration.data.project;

import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.IntegrationEntityLookup;
import org.alrania.integration.data.entity.IntegrationEntityMapLookup;

/**
 * A utility class for integration projects.
 */
public final class ProjectUtils {
	
	/**
	 * Returns the project of the first item that has one, or null if none do or items is empty.
	 */
	public static IntegrationProject getProject(Iterable<IntegrationEntity> items) {
		for (IntegrationEntity item : items) {
			IntegrationProject project = getProject(item);
			if (project != null) {
				return project;
			}
		}
		return null;
	}
	
	public static IntegrationProject getProject(IntegrationEntity item) {
		IntegrationEntity current = item;
		while (current != null && !(current instanceof IntegrationProject)) {
			current = current.getParent();
		}
		return (IntegrationProject) current;
	}
	
	public static IntegrationEntityLookup getLookup(IntegrationEntity item) {
		IntegrationProject project = getProject(item);
		// Detached items get a new empty lookup on each call, so nothing added to it is shared.
		return project != null
				? project.getItemLookup() 
				: new IntegrationEntityMapLookup();
	}
	
	private ProjectUtils() {
	}
}
